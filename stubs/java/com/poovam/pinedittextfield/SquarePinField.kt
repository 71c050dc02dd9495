// Stand-in for com.poovam.pinedittextfield.SquarePinField (pin-edittext-field is not served here):
// a plain EditText, so a layout can inflate it and the code can read and clear the typed code.
package com.poovam.pinedittextfield

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class SquarePinField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs)

/*
 * Asks the user for a phone number and opens VerifyCodeActivity with that number in the
 * "phoneNumber" extra. If the field is empty, an inline error is shown on the field and the app
 * does not move on.
 */
package com.fennonix.poultry

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<Button>(R.id.nextBtn).setOnClickListener {
            // The predicate removes spaces and control characters only at the ends, so "  555
            // 1234\n" becomes "555 1234".
            val phoneNumber = findViewById<EditText>(R.id.phoneNumberField).text.toString().trim { it <= ' ' }
            if (phoneNumber.isEmpty()) {
                findViewById<EditText>(R.id.phoneNumberField).error = "Please enter phone number"
                return@setOnClickListener
            } else {
                // VerifyCodeActivity must read the same "phoneNumber" key. This activity stays on
                // the back stack.
                startActivity(
                    Intent(
                        this@LoginActivity,
                        VerifyCodeActivity::class.java
                    ).putExtra("phoneNumber", phoneNumber)
                )
            }
        }
    }
}

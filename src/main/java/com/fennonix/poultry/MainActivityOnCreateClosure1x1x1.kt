package com.fennonix.poultry

// Re-requests the home data from the activity's view model.
internal class MainActivityOnCreateClosure1x1x1(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.homeViewModel.requestApi()
    }
}

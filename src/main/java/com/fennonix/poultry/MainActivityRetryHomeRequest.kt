package com.fennonix.poultry

// Re-requests the home data from the activity's view model.
internal class MainActivityRetryHomeRequest(private val activity: MainActivity) : () -> Unit {
    /**
     * Every call issues requestApi again on the activity's homeViewModel.
     */
    override fun invoke() {
        activity.homeViewModel.requestApi()
    }
}

package com.fennonix.poultry.Retro.di

import com.fennonix.poultry.ABroiler.CreateBroilerAdViewModel
import com.fennonix.poultry.CChicken.Broiler.ChickenBroiler_ViewModel
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomestic_ViewModel
import com.fennonix.poultry.CChicken.DomesticFarming.CreateChickenDomesticAd_ViewModel
import com.fennonix.poultry.DEggs.Domestic.CreateDomesticAd_ViewModel
import com.fennonix.poultry.EMore.Farm.CreateFarmAd_ViewModel
import com.fennonix.poultry.EMore.Farm.Farm_ViewModel
import com.fennonix.poultry.EMore.Worker.CreateWorkerAd_ViewModel
import com.fennonix.poultry.EMore.Worker.Worker_ViewModel
import com.fennonix.poultry.FRate.ABroilerRate.BroilerRate_ViewModel
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_ViewModel
import com.fennonix.poultry.FRate.CEggRate.EggViewModel
import com.fennonix.poultry.FRate.DMandiRate.MandiRates_ViewModel
import com.fennonix.poultry.MainActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    viewModel {
        MainActivityViewModel(get())
    }

    ////// Employees
    viewModel {
        Worker_ViewModel(get())
    }
    viewModel {
        CreateWorkerAd_ViewModel(get())
    }
    viewModel {
        Farm_ViewModel(get())
    }
    viewModel {
        CreateFarmAd_ViewModel(get())
    }

    ///// Broiler
    viewModel {
        CreateBroilerAdViewModel(get())
    }
    viewModel {
        ChickenBroiler_ViewModel(get())
    }

    //// Domestic Egg
    viewModel {
        CreateDomesticAd_ViewModel(get())
    }
    viewModel {
        CreateChickenDomesticAd_ViewModel(get())
    }
    viewModel {
        ChickenDomestic_ViewModel(get())
    }

    /////// Egg Rate
    viewModel {
        EggViewModel(get())
    }
    /////// All broiler rates
    viewModel {
        BroilerRate_ViewModel(get())
    }
    /////// All Chicken Rates
    viewModel {
        ChickenRate_ViewModel(get())
    }
    /////// All Mandi Rates
    viewModel {
        MandiRates_ViewModel(get())
    }

    /////// Screens whose construction stands in the module's closures
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x3)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x4)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x5)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x6)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x7)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x8)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x9)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x22)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x23)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x24)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x25)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x26)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x27)
    viewModel(definition = ViewModelModuleViewModelModuleClosure1x28)
}

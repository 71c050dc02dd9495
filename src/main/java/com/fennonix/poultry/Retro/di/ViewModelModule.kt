/*
 * Declares a Koin module that tells the container how to build each screen's view model. Most
 * entries are lambdas that call a constructor with one argument fetched by get(), while the rest
 * pass a prepared definition object instead. The module does nothing until loaded into Koin, after
 * which each request for one of these types is served by its matching entry.
 */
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

/**
 * Kept as a top-level value so it can be handed to Koin at startup; a dependency no loaded module
 * provides is reported only when the view model needing it is created, not here.
 */
val viewModelModule = module {
    viewModel {
        // get() infers the wanted type from the constructor parameter, so changing that
        // parameter's type needs a matching definition elsewhere.
        MainActivityViewModel(get())
    }

    ////// Employees
    viewModel {
        // Like the other viewModel entries, this lambda runs again whenever a new owner asks for
        // the view model, instead of sharing one app-wide instance.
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

    /////// Screens whose view models are made by the definitions below
    viewModel(definition = MainBroilersViewModelDefinition)
    viewModel(definition = CreateDomesticFarmingAdViewModelDefinition)
    viewModel(definition = MainDomesticFarmingViewModelDefinition)
    viewModel(definition = CreateChickenBroilerAdViewModelDefinition)
    viewModel(definition = CreateLayerEggAdViewModelDefinition)
    viewModel(definition = LayerEggViewModelDefinition)
    viewModel(definition = DomesticEggViewModelDefinition)
    viewModel(definition = LikeFavoriteViewModelDefinition)
    viewModel(definition = HowToUseViewModelDefinition)
    viewModel(definition = UserViewModelDefinition)
    viewModel(definition = PhoneDirectoryViewModelDefinition)
    viewModel(definition = CreatePhoneDirectoryAdViewModelDefinition)
    viewModel(definition = PoultryEquipmentViewModelDefinition)
    viewModel(definition = CreatePoultryEquipmentViewModelDefinition)
}

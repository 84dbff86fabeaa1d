package com.sytetro.lite.ui;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider$Factory;

import com.sytetro.lite.data.LedgerRepository;
import com.sytetro.lite.data.SettingsStore;
import com.sytetro.lite.semantic.LocalAggregationCoordinator;

public final class LedgerViewModelFactory implements ViewModelProvider$Factory {
    public final Context appContext;
    public final LocalAggregationCoordinator coordinator;
    public final LedgerRepository repository;
    public final SettingsStore settingsStore;

    public LedgerViewModelFactory(Context appContext, LedgerRepository repository, SettingsStore settingsStore, LocalAggregationCoordinator coordinator) {
        this.appContext = appContext;
        this.repository = repository;
        this.settingsStore = settingsStore;
        this.coordinator = coordinator;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        // isAssignableFrom also accepts supertypes of LedgerViewModel, such as ViewModel itself.
        // Each call builds a new instance with the four shared dependencies.
        if (modelClass.isAssignableFrom(LedgerViewModel.class)) {
            return new LedgerViewModel(this.appContext, this.repository, this.settingsStore, this.coordinator);
        }
        // Any other class fails at once rather than returning null.
        throw new IllegalStateException(("Unknown ViewModel class: " + modelClass.getName()).toString());
    }
}

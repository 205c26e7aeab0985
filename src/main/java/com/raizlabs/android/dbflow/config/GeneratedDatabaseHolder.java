/*
 * Construction does all the work: the converter is registered before the database, which receives
 * this holder as it is built.
 */
package com.raizlabs.android.dbflow.config;

import com.dallatix.friday.service.base.FridayDatabase;

import java.util.Date;

/**
 * The app's database holder, which FlowManager.init loads by this name: the Date converter and the
 * app's database.
 */
public final class GeneratedDatabaseHolder extends c_2 {
    public GeneratedDatabaseHolder() {
        putTypeConverter(Date.class, new com.raizlabs.android.dbflow.b.f());
        putDatabase(new FridayDatabase(this));
    }
}

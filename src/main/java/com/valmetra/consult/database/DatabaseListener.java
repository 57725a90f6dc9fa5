/*
 * Callback that DatabaseHelper invokes each time its database is opened.
 */
package com.valmetra.consult.database;

public interface DatabaseListener {

    void onDatabaseOpened();
}

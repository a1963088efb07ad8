package tw.com.velrenia.papago;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PapagoLifeDbHelper extends SQLiteOpenHelper {
    
    public PapagoLifeDbHelper(Context context) {
        // Schema version 2. onUpgrade handles only 1 to 2, so raising this number needs a matching
        // upgrade step.
        super(context, "papagolife", null, 2);
    }
    
    // Called when the database is created for the first time. This is where the creation of tables and the initial population of the tables should happen.
    @Override
    public void onCreate(SQLiteDatabase db) {
              
        //---- Kvp ----//

        db.execSQL("CREATE TABLE Kvp (id INTEGER, "
                + "key TEXT NOT NULL, "
                + "value TEXT, "                
                + "PRIMARY KEY(id ASC), "
                + "UNIQUE(id, key)" 
                + ");"
                );

        //---- IMapUpdateTrxSeq ----//

        db.execSQL("CREATE TABLE IMapUpdateTrxSeq (id INTEGER, "
                + "trxID INTEGER, "
                + "trxSeqID INTEGER, "
                + "url TEXT, "
                + "attr TEXT, "
                + "startTimestamp TEXT, "
                + "downloadID INTEGER, "
                + "localPath TEXT, "
                + "localExtractedPath TEXT, "                
                + "completeTimestamp TEXT, "
                + "abortTimestamp TEXT, "                
                + "PRIMARY KEY(id ASC), "
                + "UNIQUE(trxID, trxSeqID)" 
                + ");"
                );

        //---- Journal ----//
        
        db.execSQL("CREATE TABLE Journal (id INTEGER, "
                + "time TEXT NOT NULL, "
                + "message TEXT NOT NULL, "                
                + "PRIMARY KEY(id ASC)"
                + ");"
                );
    }

    // Called when the database needs to be upgraded. The implementation should use this method to drop tables, add tables, or do anything else it needs to upgrade to the new schema version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //---- Upgrade from version 1 to version 2 ----//
        
        if( oldVersion == 1 && newVersion == 2 ) { 
            
            db.beginTransaction();

            {
                // The old table is renamed with a millisecond suffix rather than dropped, so its
                // rows stay in the file.
                db.execSQL("ALTER TABLE EffectiveVersions RENAME TO EffectiveVersions_" + System.currentTimeMillis());
            }
           
            {                
                // Must match the Journal definition in onCreate so that upgraded and fresh
                // databases share one schema.
                db.execSQL("CREATE TABLE Journal (id INTEGER, "
                        + "time TEXT NOT NULL, "
                        + "message TEXT NOT NULL, "                
                        + "PRIMARY KEY(id ASC)"
                        + ");"
                        );
            }
            
            // Without this call, endTransaction rolls back both statements.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        
    }
}

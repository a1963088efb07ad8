/*
 * An enum of message kinds; nameOf() turns an ordinal back into a constant's name.
 */
package tw.com.velrenia.papago;

public enum ImapMessageType {
        
        INVALID,
               
        //  ---- Download ---- //
                   
        HELLO_REQ,               
        WORLD_CNF,                        
        INIT_REQ,
        INIT_CNF,
                                         
        BEGIN_INITIAL_DOWNLOAD_REQ,
                        
        WIFI_CONN_IND,
        WIFI_DISCONN_IND,
        
        MOBILE_CONN_IND,
        MOBILE_DISCONN_IND,        
               
        ABORT_REQ,
        ABORT_CNF,
                            
        ITEM_DOWNLOADED_IND,
        PROCEEDING_IND,
        PENDING_IND,
        COMPLETE_IND,
               
        PAUSE_REQ,
        RESUME_REQ,
        PROGRESS_IND,
                         
        //  ---- Update ---- //
        
        TRIGGER_IMAP_UPDATE_IND,
        CHECK_UPDATE_REQ,
        CHECK_UPDATE_CNF,
        UPGRADE_REQ,
        UPGRADE_CNF,
        
        IMAP_PREFERENCE_ACTIVITY_USER_RESUME_REQ,
        RE_EST_IMAP_VER_NUM_FROM_NAVI_DIR_REQ,
        RE_EST_IMAP_VER_NUM_FROM_NAVI_DIR_CNF;
        /**
         * Scans every constant for a matching ordinal: 0 gives "INVALID", 1 gives "HELLO_REQ", and
         * a negative or too large value gives null. Ordinals follow declaration order, so
         * inserting a constant renumbers all later ones.
         */
        public static String nameOf(int ordinal) {
            for (ImapMessageType type : values()) {
                if( ordinal == type.ordinal() ) {
                    return type.name();
                }
            }
            return null;
        }
    }

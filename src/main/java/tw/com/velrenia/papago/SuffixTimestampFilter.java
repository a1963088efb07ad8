/*
 * Accepts file names that end in the separator plus the given timestamp: with timestamp 42,
 * "map.....42" passes, but "map.42" and "map.....142" do not.
 */
package tw.com.velrenia.papago;

import java.io.File;
import java.io.FilenameFilter;

 class SuffixTimestampFilter implements FilenameFilter {
        final IMap owner;
        private final long timestamp;

        SuffixTimestampFilter(IMap owner, long timestamp) {
            super();
            this.owner = owner;
            this.timestamp = timestamp;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return (filename.endsWith(ImapUpdateConfig.separator + timestamp));
        }

    }

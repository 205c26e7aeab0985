// Stand-in for io.bugtags.record.RecordStorage, the bug SDK's record store, which is not rebuilt
// here: it keeps the recorded entries in memory and gives them back.
package io.bugtags.record;

import java.util.ArrayList;
import java.util.List;

public class RecordStorage {
    private final List<String> records = new ArrayList<String>();

    public synchronized void save(String record) {
        records.add(record);
    }

    public synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }
}

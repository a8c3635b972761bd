package is;

import ipc.Partition;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the list of the objects an IS server holds, as it is when the list is made.
 */
public class InfoList {

    private final List<Info> infos = new ArrayList<Info>();

    public InfoList(Partition partition, String server) {
        Repository repository = new Repository(partition);
        for (String name : repository.objectNames(server)) {
            AnyInfo info = new AnyInfo();
            repository.getValue(server + "." + name, info);
            infos.add(info);
        }
    }

    public int size() {
        return infos.size();
    }

    public Info getInfo(int i) {
        return infos.get(i);
    }
}

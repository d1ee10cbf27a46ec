/*
 * Keeps a static table of service actions keyed by small integers and hands out view ids built
 * from those keys. Each register method adds its action on the first call and returns key plus
 * ID_OFFSET on every call. dispatch turns such an id back into a key and runs the matching action
 * against a ServiceListener. dispatch ignores ids below the offset and keys that were never
 * registered.
 */
package service;

import android.util.SparseArray;

public class ServiceActionRegistry {
    // View ids handed out are the action key shifted by this offset.
    private static final int ID_OFFSET = 268435456;

    /**
     * Shared by all callers in the process; the shown code adds entries and never removes them.
     */
    private static final SparseArray<ServiceAction> actions = new SparseArray<>();


    private static ServiceAction getAction(int key) {
        return actions.get(key, null);
    }

    private static ServiceAction findAction(int id) {
        // Ids under the offset, such as plain ids 0 to 3, cannot have come from this registry, so
        // the lookup is skipped.
        if (id < ID_OFFSET) {
            return null;
        }

        return getAction(id - ID_OFFSET);
    }

    public static int registerContactService() {
        // Key 19 gives the id 268435456 + 19 = 268435475, whether or not the action was already
        // stored.
        ServiceAction action = getAction(19);
        if (action == null) {
            action = new ServiceAction() {
                @Override
                public void execute(ServiceListener service, ClickCallback callback) {
                    service.onContactService();
                }
            };
            actions.put(19, action);
        }

        return 19 + ID_OFFSET;
    }

    public static int registerFanClub() {
        ServiceAction action = getAction(20);
        if (action == null) {
            action = new ServiceAction() {
                @Override
                public void execute(ServiceListener service, ClickCallback callback) {
                    service.onFBFanClub();
                }
            };
            actions.put(20, action);
        }

        return 20 + ID_OFFSET;
    }

    public static int registerFbGroup() {
        ServiceAction action = getAction(21);
        if (action == null) {
            action = new ServiceAction() {
                @Override
                public void execute(ServiceListener service, ClickCallback callback) {
                    service.onFBGroupClub();
                }
            };
            actions.put(21, action);
        }

        return 21 + ID_OFFSET;
    }

    public static int registerAccountSafe() {
        ServiceAction action = getAction(22);
        if (action == null) {
            action = new ServiceAction() {
                @Override
                public void execute(ServiceListener service, ClickCallback callback) {
                    service.onAccountSafe();
                }
            };
            actions.put(22, action);
        }

        return 22 + ID_OFFSET;
    }


    /**
     * For example, dispatch(268435476, ...) subtracts the offset to get key 20 and calls
     * onFBFanClub, but only if registerFanClub ran before. Otherwise nothing happens.
     */
    public static void dispatch(int id, ServiceListener handler, ClickCallback callback) {
        ServiceAction action = findAction(id);
        if (action != null) {
            action.execute(handler, callback);
        }
    }


    /**
     * Implemented by whoever calls dispatch; each registered key calls exactly one of these
     * methods.
     */
    public interface ServiceListener {
        void onFBFanClub();

        void onFBGroupClub();

        void onContactService();

        void onAccountSafe();
    }

    private interface ServiceAction {
        void execute(ServiceListener listener, ClickCallback callback);
    }
}

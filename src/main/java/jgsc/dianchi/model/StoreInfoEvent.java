package jgsc.dianchi.model;

/**
 * EventBus event: a status code and the value it carries (the battery percent for status 1000).
 */
public class StoreInfoEvent {
    private int status;
    private String id;

    public StoreInfoEvent(int status, String id) {
        this.status = status;
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}

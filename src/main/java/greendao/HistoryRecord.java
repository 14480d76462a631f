package greendao;

/**
 * A searched route, from one station to another.
 */
public class HistoryRecord {

    private String from;
    private String to;

    public HistoryRecord(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}

/*
 * Plain holder pairing an int notification code with an arbitrary payload, as posted and filtered
 * by RxBus.
 */
package app.cache;

public class BusEvent {
    public int code;
    public Object data;

    public BusEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    // 获取通知码
    public int getCode() {
        return code;
    }

    // 获取数据
    public Object getData() {
        return data;
    }

    public BusEvent() {}
}

/*
 * Service reply with a success flag that carries either data or an error message.
 */
package kd.occ.ocdpm.common.model.result;

import lombok.Data;

/**
 *@Description 服务返回报文
 **/
@Data
public class ResultMessage<T> {
    private boolean success;
    private String message;
    private T data;

    public void success(T data) {
        this.success = true;
        this.data = data;
    }

    /**
     * fail keeps any data that was set before.
     */
    public void fail(String message) {
        this.success = false;
        this.message = message;
    }
}

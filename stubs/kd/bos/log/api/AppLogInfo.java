// Stand-in for the platform's operation log entry.
package kd.bos.log.api;

import lombok.Data;

@Data
public class AppLogInfo {
    private String bizAppID;
    private String bizObjID;
    private String opName;
    private String opDescription;
}

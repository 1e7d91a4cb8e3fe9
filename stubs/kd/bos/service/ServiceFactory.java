// Stand-in for the platform's service factory: its log service prints and keeps the entries.
package kd.bos.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.logging.LogFactory;

public class ServiceFactory {
    public static final List<AppLogInfo> LOGS = new ArrayList<>();

    public static <T> T getService(Class<T> type) {
        ILogService logService = info -> {
            LogFactory.getLog(ILogService.class).info(info.toString());
            LOGS.add(info);
        };
        return type.cast(logService);
    }
}

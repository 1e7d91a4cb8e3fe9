// Stand-in for the platform's upgrade result.
package kd.bos.service.upgrade;

import lombok.Data;

@Data
public class UpgradeResult {
    private Boolean success;
}

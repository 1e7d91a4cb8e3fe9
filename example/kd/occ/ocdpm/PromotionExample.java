/*
 * Runs the promotion flow once from the command line over in-memory data. It loads a JSON data
 * file, then runs the rule init plug-in and the rule update plug-in and prints whether each
 * succeeded. It then prints a promotion item search and a promotion calculation for one bill. Each
 * of the four arguments can be left out, and a default is used in its place.
 */
package kd.occ.ocdpm;

import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocdpm.mservice.PromoteRuleInitPlugin;
import kd.occ.ocdpm.mservice.PromoteRuleUpdatePlugin;
import kd.occ.ocdpm.mservice.PromotionItemQueryServiceImpl;
import kd.occ.ocdpm.mservice.promotionpolicy.PromotionPolicyServiceImpl;

/**
 *@Description 示例启动，参数均可省略：数据文件 查询JSON 单据实体 单据id
 **/
public class PromotionExample {

    public static void main(String[] args) throws Exception {
        String dataFile = args.length > 0 ? args[0] : "stubs/data.json";
        // putData replaces the rows of each entity named in the file, so it has to run before any
        // plug-in or service reads the data.
        BusinessDataServiceHelper.putData(Files.readString(Paths.get(dataFile)));
        System.out.println("init rules: " + new PromoteRuleInitPlugin().afterExecuteSql(null, null, null, null).getSuccess());
        System.out.println("update rules: " + new PromoteRuleUpdatePlugin().afterExecuteSql(null, null, null, null).getSuccess());
        String query = args.length > 1 ? args[1] : "{\"customIdList\":[301]}";
        System.out.println("items: " + new PromotionItemQueryServiceImpl().promotionItemSearch(query));
        String billEntity = args.length > 2 ? args[2] : "ocbsoc_saleorder";
        // Long.parseLong throws NumberFormatException when the fourth argument is not a whole
        // number.
        long billId = args.length > 3 ? Long.parseLong(args[3]) : 1001L;
        System.out.println("promotions: " + new PromotionPolicyServiceImpl().calculateBillPromotionPolicyResult(billEntity, billId));
    }
}

/*
 * Builds the promotion calculation input from a bill by following a rule's field mappings, and
 * checks that the required values are present. Each rule row pairs a combo field number with a
 * bill field path. Head values are gathered into one JSON object and entry values into one JSON
 * object per bill entry row, and fastjson then converts them to PromotionInParam and
 * PromotionDetailParams. checkParamsMustInput applies to the result of
 * buildPromotionRuleInputParams and rejects it when the sales organization, the business date or
 * the lines are missing.
 */
package kd.occ.ocdpm.business.promotion;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocbase.common.entity.PromotionDetailParams;
import kd.occ.ocdpm.common.entity.PromotionInParam;

import org.apache.commons.collections4.CollectionUtils;

/**
 *@Description 促销政策入参
 **/
public class PromotionParamHelper {

    /**
     * 按规则分录的单据字段取单据值：表头字段入表头参数，分录字段入每行分录的明细参数
     */
    public static PromotionInParam buildPromotionRuleInputParams(DynamicObject promotionRule, String billEntity, long pkValue) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(pkValue, billEntity);
        JSONObject head = new JSONObject();
        Map<Object, JSONObject> details = new LinkedHashMap<>();
        for (DynamicObject ruleEntry : promotionRule.getDynamicObjectCollection("entryentity")) {
            String number = ruleEntry.getDynamicObject("combofield").getString("number");
            // A path such as "billentry.qty" names an entry and a field on each of its rows, while
            // a single name such as "saleorg" is a head field; parts after the second are ignored.
            String[] billField = ruleEntry.getString("billfield").split("\\.");
            if (billField.length == 1) {
                head.put(number, valueOf(bill.get(billField[0])));
                continue;
            }
            for (DynamicObject entry : bill.getDynamicObjectCollection(billField[0])) {
                // Details are keyed by the entry row's primary key in first-seen order, so several
                // mapped entry fields merge into one detail for each row, and each detail also
                // gets that key as entryId.
                JSONObject detail = details.computeIfAbsent(entry.getPkValue(), id -> new JSONObject());
                detail.put("entryId", entry.getPkValue());
                detail.put(number, valueOf(entry.get(billField[1])));
            }
        }
        // Values reach the Java objects only where fastjson matches a combo field number to a
        // property name; keys that match no property are left out.
        PromotionInParam inParam = head.toJavaObject(PromotionInParam.class);
        inParam.setDetailParams(details.values().stream()
                .map(detail -> detail.toJavaObject(PromotionDetailParams.class)).collect(Collectors.toList()));
        return inParam;
    }

    // 基础资料取其id
    private static Object valueOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    /**
     * 检查必填参数
     */
    public static void checkParamsMustInput(PromotionInParam inParam) {
        if (inParam.getSaleOrgId() == null) {
            throw new KDBizException(ResManager.loadKDString("促销计算入参销售组织不能为空。", "PromotionParamHelper_0", "occ-ocdpm-business"));
        }
        if (inParam.getBizDate() == null) {
            throw new KDBizException(ResManager.loadKDString("促销计算入参业务日期不能为空。", "PromotionParamHelper_1", "occ-ocdpm-business"));
        }
        if (CollectionUtils.isEmpty(inParam.getDetailParams())) {
            throw new KDBizException(ResManager.loadKDString("促销计算入参明细不能为空。", "PromotionParamHelper_2", "occ-ocdpm-business"));
        }
    }
}

/*
 * Tests the rule upgrade plug-ins, the promotion item search and the bill promotion calculation
 * against the in-memory data loaded from stubs/data.json. setUp reloads each entity in that file
 * and clears the captured operation logs before every test. Because of this, changes that one test
 * makes to DATA do not carry over to the next test. The calculation tests run init() before they
 * calculate.
 */
package kd.occ.ocdpm;

import static kd.bos.servicehelper.BusinessDataServiceHelper.DATA;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.exception.KDBizException;
import kd.bos.service.ServiceFactory;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.occ.ocdpm.mservice.PromoteRuleInitPlugin;
import kd.occ.ocdpm.mservice.PromoteRuleUpdatePlugin;
import kd.occ.ocdpm.mservice.PromotionItemQueryServiceImpl;
import kd.occ.ocdpm.mservice.promotionpolicy.PromotionPolicyServiceImpl;

import org.junit.Before;
import org.junit.Test;

public class PromotionTest {

    @Before
    public void setUp() throws Exception {
        BusinessDataServiceHelper.putData(Files.readString(Paths.get("stubs/data.json")));
        ServiceFactory.LOGS.clear();
    }

    private static UpgradeResult init() {
        return new PromoteRuleInitPlugin().afterExecuteSql(null, null, null, null);
    }

    private static UpgradeResult update() {
        return new PromoteRuleUpdatePlugin().afterExecuteSql(null, null, null, null);
    }

    private static List<Object> billFields(long ruleId) {
        return BusinessDataServiceHelper.loadSingle(ruleId, "ocdpm_pmt_rule").getDynamicObjectCollection("entryentity")
                .stream().map(row -> row.get("billfield")).collect(Collectors.toList());
    }

    @Test
    public void initMapsEveryFieldOfEmptyRule() {
        assertTrue(init().getSuccess());
        // After init, rule 1 holds seven mapping rows in this order, rule 2 keeps just its two,
        // and exactly one operation log entry is written.
        assertEquals(List.of("saleorg", "customer", "bizdate", "billentry.item", "billentry.qty", "billentry.price", "pmtparam"), billFields(1));
        assertEquals(List.of("saleorg", "bizdate"), billFields(2));
        assertEquals(1, ServiceFactory.LOGS.size());
    }

    @Test
    public void updateAddsPromotionParamRow() {
        assertTrue(update().getSuccess());
        // update appends a pmtparam row after rule 2's existing rows.
        assertEquals(List.of("saleorg", "bizdate", "pmtparam"), billFields(2));
    }

    @Test
    public void updateFailsWithoutPromotionParamField() {
        // Removing combo field 7 makes the update fail, and its log entry names the record that
        // could not be loaded.
        DATA.get("ocdpm_pmt_combofield").removeIf(field -> field.getLong("id") == 7);
        String rules = JSON.toJSONString(DATA.get("ocdpm_pmt_rule"));
        assertFalse(update().getSuccess());
        assertTrue(ServiceFactory.LOGS.get(0).getOpDescription().contains("ocdpm_pmt_combofield 7"));
        // The JSON taken before the update equals the JSON after it, so a failed update leaves
        // every rule row unchanged.
        assertEquals(rules, JSON.toJSONString(DATA.get("ocdpm_pmt_rule")));
    }

    // 成功时返回商品id，失败时返回消息
    private static String items(String query) {
        JSONObject result = new PromotionItemQueryServiceImpl().promotionItemSearch(query);
        return result.getBoolean("success") ? result.getJSONArray("data").stream()
                .map(item -> ((JSONObject) item).getString("itemId")).collect(Collectors.joining(",")) : result.getString("message");
    }

    @Test
    public void itemSearchMatchesAndNarrows() {
        // Customer 301 matches items 401 and 402, and channel 701 matches only 402; a period or
        // material 501 narrows customer 301 to one item.
        assertEquals("401,402", items("{customIdList:[301]}"));
        assertEquals("402", items("{orderChannelIdList:[701]}"));
        assertEquals("402", items("{customIdList:[301],beginTime:'2027-01-01',endTime:'2027-01-31'}"));
        assertEquals("401", items("{customIdList:[301],materialIdList:[501]}"));
    }

    @Test
    public void itemSearchRejectsInvalidQueries() {
        // Each invalid query gets a failed reply with a message instead of an exception: customer
        // and channel together, neither one, a begin time without an end, a begin after the end,
        // and item and material lists together.
        assertEquals("客户跟订货渠道不能同时必填。", items("{customIdList:[301],orderChannelIdList:[701]}"));
        assertEquals("客户跟订货渠道至少一个必填。", items("{}"));
        assertEquals("开始时间跟结束时间需同时存在。", items("{customIdList:[301],beginTime:'2027-01-01'}"));
        assertEquals("开始时间不能晚于结束时间。", items("{customIdList:[301],beginTime:'2027-01-31',endTime:'2027-01-01'}"));
        assertEquals("商品跟物料互斥,只能填一个。", items("{customIdList:[301],itemIdList:[401],materialIdList:[501]}"));
    }

    private static String calculate(String billEntity) {
        return new PromotionPolicyServiceImpl().getPromotionPolicyCalculateResults(billEntity, 1001L).stream()
                .map(d -> d.getPromotionId() + ":" + d.getResultSeq()).collect(Collectors.joining(","));
    }

    @Test
    public void calculatesSampleOrder() {
        init();
        // Sample order 1001 yields one line: entry 11, item 401, quantity 10 at price 20, a
        // discount of 20.00 from promotion 201, as result 1.
        assertEquals(JSON.parseArray("[{itemId:401,price:20,qty:10,discountAmount:20.00,resultSeq:1,promotionId:201,entryId:11}]"),
                new PromotionPolicyServiceImpl().calculateBillPromotionPolicyResult("ocbsoc_saleorder", 1001L));
    }

    @Test
    public void priorityModeKeepsFirstPriorityOnly() {
        init();
        // By default only promotion 201 is kept; setting the first channel deployment's strategy
        // to A also lets promotion 202 through as result 2.
        assertEquals("201:1", calculate("ocbsoc_saleorder"));
        DATA.get("ocdbd_channeldeploy").get(0).set("multypromotionstrategy", "A");
        assertEquals("201:1,202:2", calculate("ocbsoc_saleorder"));
    }

    @Test
    public void unmatchedBillOrMissingInputFails() {
        init();
        // An unknown bill entity fails rule matching, and a sales order without bizdate fails the
        // required-input check; each fails with its exact message.
        assertEquals("单据ocbsoc_unknown未匹配到促销规则。", assertThrows(KDBizException.class, () -> calculate("ocbsoc_unknown")).getMessage());
        DATA.get("ocbsoc_saleorder").get(0).remove("bizdate");
        assertEquals("促销计算入参业务日期不能为空。", assertThrows(KDBizException.class, () -> calculate("ocbsoc_saleorder")).getMessage());
    }
}

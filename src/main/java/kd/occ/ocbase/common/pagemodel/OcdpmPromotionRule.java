package kd.occ.ocbase.common.pagemodel;

/**
 *@Description 促销匹配规则常量
 **/
public class OcdpmPromotionRule {
    /** 促销参数入参字段id */
    public static final Long EF_PROMOTIONPARAMID = 7L;
}

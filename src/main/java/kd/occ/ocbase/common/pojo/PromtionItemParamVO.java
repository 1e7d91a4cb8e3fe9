/*
 * Filters for the promotion item search: empty item or material lists narrow nothing, and a null
 * beginTime skips the period check.
 */
package kd.occ.ocbase.common.pojo;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 *@Description 促销商品查询入参
 **/
@Data
public class PromtionItemParamVO {
    private List<Long> customIdList;
    private List<Long> orderChannelIdList;
    private List<Long> itemIdList;
    private List<Long> materialIdList;
    private Date beginTime;
    private Date endTime;
}

/*
 * One province name with its city list; the field names follow the sample shown below.
 */
package com.lanrelor.kuaiqu.model;

import java.util.List;

public class ProvinceModel {

    /**
     * citys : [{"citysName":"上海历代名贤区"},{"citysName":"上海历史名人区"}]
     * provinceName : 上海历史名人省
     */

    public String provinceName;
    public List<CitiesModel> citys;
}

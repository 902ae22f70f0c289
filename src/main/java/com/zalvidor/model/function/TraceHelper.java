/*
 * Carries page tracing parameters and an action code.
 */
package com.zalvidor.model.function;

public class TraceHelper {
    public String param_count; // 详情页传送的商品数量
    public String param_key;   // 搜索页传送的关键词
    public String param_good; // 搜索结果的商品ID集合
    public String param_p; // 页面名称
    public String param_v; // 对应信息
    public int action;

    public TraceHelper(){}
    /**
     * Sets only the page name and its value; the other strings stay null and action stays 0.
     */
    public TraceHelper(String page, String value){
        param_p = page;
        param_v = value;
    }
}

/*
 * Keeps a single order draft in static fields of the nested OptionInfo class, and every caller in
 * the process shares it. The draft holds line items added through AddToOptionOrder, contact
 * details set by setOrderInfo, and a needTool flag. Price and weight totals are recomputed from
 * the list on every call. resetOrderInfo clears the whole draft back to empty values.
 */
package com.fenrania.syspapp.service;

import com.fenrania.syspapp.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class ProductService {
    public static List<OrderModel> getOptionOrder(){
        // Returns the live shared list, not a copy, so a caller that changes it changes the draft
        // itself.
        return OptionInfo.OptionOrder;
    }
    public static void AddToOptionOrder(OrderModel model){
        OptionInfo.OptionOrder.add(model);
    }
    public static  boolean getNeedTool(){
        return OptionInfo.needTool;
    }
    public static void setOrderInfo(String phone,String name,String addr,String promocode){
        OptionInfo.phone=phone;
        OptionInfo.name=name;
        OptionInfo.Addr=addr;
        OptionInfo.promocode=promocode;
    }
    public static void setNeedTool(boolean n){
        OptionInfo.needTool=n;
    }
    public static void getUserPriceFromCache(){

    }
    public static float getToolPrice(){
        return 0;
    }
    public static float getCableTotalPrice(){
        float p=0;
        for (OrderModel item:getOptionOrder()){
            // Each line adds meters times unit price, so 2.5 meters at 4.0 adds 10.0; an empty
            // list gives 0.
            p+=(item.meters*item.price);
        }
        return p;
    }
    public static float getTotalPrice(){
        // getToolPrice is not added, so the total always equals the cable total.
        return getCableTotalPrice();
    }
    public static float getTotalWeight(){
        float p=0;
        for (OrderModel item:getOptionOrder()){
            p+=(item.meters*item.weight);
        }
        return p;
    }
    public static void resetOrderInfo(){
        OptionInfo.OptionOrder.clear();
        OptionInfo.needTool=false;
        OptionInfo.phone="";
        OptionInfo.name="";
        OptionInfo.Addr="";
        OptionInfo.promocode="";
    }
    /**
     * The String fields start as null and become empty strings only after resetOrderInfo runs.
     */
    public static class OptionInfo{
        public static String phone;
        public static String Addr;
        public static String name;
        public static String promocode;
        public static List<OrderModel> OptionOrder=new ArrayList<>();
        public static boolean needTool;
    }
}

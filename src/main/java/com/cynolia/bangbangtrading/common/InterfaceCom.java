/*
 * Holds the app's server request URLs as interface constants. Nearly every endpoint is
 * SERVER_ADDRESS followed by a controller/action path; SERVER_VERSION is the exception.
 * SERVER_ADDRESS in turn depends on the bangbang.server system property. That property is read
 * once, when the interface is first initialized, so setting it afterwards changes none of the
 * URLs.
 */
package com.cynolia.bangbangtrading.common;

/**
 * SERVER_HOST comes from a method call, so none of these fields are compile-time constants. They
 * are computed at class initialization, and every URL built from SERVER_ADDRESS shares that single
 * property read.
 */
public interface InterfaceCom {

    //服务器地址设置(系统属性 bangbang.server，如 http://127.0.0.1:8080)，未设置时用下面的地址
    String SERVER_HOST = System.getProperty("bangbang.server");

    String SERVER_ADDRESS = SERVER_HOST == null ? "https://www.trading-app.example/index.php/Api/" : SERVER_HOST + "/index.php/Api/";

    /**
     * The version-check URL makes the same property-or-default choice, but its path sits outside
     * the Api base, so it does not use SERVER_ADDRESS.
     */
    String SERVER_VERSION = SERVER_HOST == null ? "http://203.0.113.10:8888/json/version.aspx" : SERVER_HOST + "/json/version.aspx";

    //检验码
    String SENDMSM= SERVER_ADDRESS+"Login/test";
    //注册
    String REGISER= SERVER_ADDRESS+"Login/regiser";
    //找回密码
    String RETRIEVEPASSWORD= SERVER_ADDRESS+"Login/re_pwd";
    //获取关键字
    String KEYWORDS= SERVER_ADDRESS+"Goods/keywords";
    //登录
    String LOGIN= SERVER_ADDRESS+"Login/login";
    //微信登录
    String WXLOGIN= SERVER_ADDRESS+"Login/wx_login";
    //绑定手机号
    String BINDINGMOBILE= SERVER_ADDRESS+"Login/bin_mobile";
    //首页数据
    String HOME= SERVER_ADDRESS+"Index/index";
    //待拍拍品列表
    String GOODSLIST= SERVER_ADDRESS+"Goods/goods";

    //商品类型列表
    String GOODS_TYPE= SERVER_ADDRESS+"Goods/goods_type_list";

    //商品详情
    String PRODUCTDETAILS= SERVER_ADDRESS+"Goods/goods_info";
    //竞拍
    String OFFER= SERVER_ADDRESS+"Trade/offer";
    //出售商品
    String SELLPEODUCT= SERVER_ADDRESS+"Goods/add_goods";

    //消保金支付
    String BUYMARGIN= SERVER_ADDRESS+"Trade/buy_margin";
    //帮买
    String OFFERBOY= SERVER_ADDRESS+"Goods/offer_boy";
    //全部分类
    String ALLTYPES= SERVER_ADDRESS+"Index/all_types";
    //搜索
    String SEARCH= SERVER_ADDRESS+"Goods/search";
    //周边热卖
    String NEARPRODUCT= SERVER_ADDRESS+"Index/nearby_goods";
    //个人中心首页
    String INFOINDEX= SERVER_ADDRESS+"User/index";
    //我的钱包
    String  WALLET= SERVER_ADDRESS+"User/user_money";
    String GOODSOVER= SERVER_ADDRESS+"User/user_goods_over";
    //发布拍品
    String RELEASEPRODUCT= SERVER_ADDRESS+"User/user_goods";
    //修改个人信息
    String CHANGEINFO= SERVER_ADDRESS+"User/change_user_info";
    //关于拍品
    String ABOUTTERR= SERVER_ADDRESS+"Set/about_terr";
    //等待拍卖
    String WAITINGAUCTIOM= SERVER_ADDRESS+"User/buyer_num";
    //用户拍卖
    String USERAUCTION= SERVER_ADDRESS+"User/user_auction";
    //用户购买
    String BUYPRODUCT= SERVER_ADDRESS+"User/user_buy";

    //用户帮买
    String BUYYER= SERVER_ADDRESS+"User/user_to_buyer";
    //修改帮买状态
    String BUYERACTION= SERVER_ADDRESS+"User/user_to_buyer_action";
    //帮买人拍品
    String BUYERDETAIL= SERVER_ADDRESS+"Order/buyer_detail";
    //同意帮买
    String ACCEPT= SERVER_ADDRESS+"User/user_to_buyer";

    //选择拍品
    String SELECTBUY= SERVER_ADDRESS+"User/choose_buyer";
    //帮买人确定交易价
    String PRICESURE= SERVER_ADDRESS+"Order/price_sure";
    //是否修改价格(帮买人)
    String CHANGEPRICE= SERVER_ADDRESS+"Order/change_price";
    //提交填写订单信息
    String SUBMITORDER= SERVER_ADDRESS+"Order/order_decrition";
    //完成交易
    String ORDEROVER= SERVER_ADDRESS+"Order/order_over";
    //选择拍品（帮买）
    String TOBUYER= SERVER_ADDRESS+"Goods/to_buyer";
    //选择帮买人
    String SELECTBUYER= SERVER_ADDRESS+"Order/choice_buyer";
    //下单
    String PLACEORDER= SERVER_ADDRESS+"Order/add_order";
    //店家退款
    String SELLEREXITORDER= SERVER_ADDRESS+"Order/seller_exit_order";
    //待付款
    String PAYORDER= SERVER_ADDRESS+"Order/pay_order";
    //买家退款
    String BUYEREXITORDER= SERVER_ADDRESS+"Order/buyer_exit_order";
    //帮买订单详情
    String ORDERDETAILS= SERVER_ADDRESS+"User/order_detail";
    //关于我们
    String ABOUTUS= SERVER_ADDRESS+"Set/about_us";

    /**
     * These two constants have no label comment, but are built the same way as the rest: base plus
     * path. Note also that BUYYER and ACCEPT above both end in User/user_to_buyer, so the two
     * resolve to exactly the same URL and choosing between them does not change the request
     * address.
     */
    String FEEDBACK= SERVER_ADDRESS+"User/add_view";
    String REGTEXT= SERVER_ADDRESS+"Set/reg_text";
    //用户协议
    String ABOUTREGULAR= SERVER_ADDRESS+"Set/about_regular1";
    //客服电话
    String COUSTOMERSERVE= SERVER_ADDRESS+"User/service";
    //常见问题
    String COMMONPROBLEM= SERVER_ADDRESS+"User/ask_answer";

    //求购商品列表
    String WANTBUYLIST= SERVER_ADDRESS+"User/want_buy_list";

    //发起求购拍品
    String ADDKEYWORDS= SERVER_ADDRESS+"Goods/add_keywords";
    //求购列表--删除求购关键字
    String DELECTKEYWORDS= SERVER_ADDRESS+"Goods/del_keywords";
    //申请提现
    String ADDMONEY= SERVER_ADDRESS+"User/add_money";
    //积分说明
    String POINTS= SERVER_ADDRESS+"User/points_detail";
    //消息列表
    String MSG= SERVER_ADDRESS+"new/show_msg";
    //删除消息
    String DELECTMSG= SERVER_ADDRESS+"new/del_msg";
    //创建消息
    String ADDMSG= SERVER_ADDRESS+"Msg/add_msg";
    //删除商品
    String DELGOODS= SERVER_ADDRESS+"Goods/del_goods";
    //提现返回的信息
    String ASKMONEY= SERVER_ADDRESS+"User/ask_money";
}

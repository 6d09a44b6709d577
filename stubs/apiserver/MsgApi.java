/*
 * Stand-in for the app's API server: the Msg/ controller (messages left on goods) and the lower-case
 * new/ controller (a user's messages by kind, deleting one).
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

class MsgApi implements ApiServer.Api {

    private final Store s;

    MsgApi(Store s) {
        this.s = s;
    }

    @Override
    public Object handle(String action, ApiServer.Req r) {
        switch (action) {
            case "add_msg":
                return leave(r);
            case "show_msg":
                return list(r);
            case "del_msg":
                return delete(r);
            default:
                return null;
        }
    }

    /** A message left on goods; the seller gets a message of kind "4". */
    private Object leave(ApiServer.Req r) {
        Store.User u = s.users.get(r.get("user_id"));
        Store.Goods g = s.goods.get(r.get("goods_id"));
        if (u == null) {
            return fail("请先登录");
        } else if (g == null) {
            return fail("商品不存在");
        } else if (r.get("text").isEmpty()) {
            return fail("请输入留言内容");
        }
        Store.Leave l = new Store.Leave();
        l.id = s.newId();
        l.userId = u.id;
        l.text = r.get("text");
        l.time = Store.now();
        g.leaves.add(0, l);
        if (!g.sellerId.equals(u.id)) {
            s.message(g.sellerId, "4", Store.shownName(u) + "在「" + g.name + "」留言：" + l.text);
        }
        return ok("留言成功");
    }

    /** The user's messages of one kind, newest first. */
    private Object list(ApiServer.Req r) {
        if (!s.users.containsKey(r.get("user_id"))) {
            return fail("请先登录");
        }
        List<Object> list = new ArrayList<>();
        for (Store.Message msg : s.messages.values()) {
            if (msg.userId.equals(r.get("user_id")) && msg.types.equals(r.get("types"))) {
                list.add(0, map("id", msg.id, "types", msg.types, "text", msg.text, "creat_time", msg.time));
            }
        }
        Map<String, Object> m = ok("");
        m.put("msg_list", list);
        return m;
    }

    private Object delete(ApiServer.Req r) {
        if (s.messages.remove(r.get("msg_id")) == null) {
            return fail("消息不存在");
        }
        return ok("删除成功");
    }
}

// Stand-in server area: the requesting user's profile, from data/users.json by the uuid parameter.
package standin;

import java.util.List;

import static standin.StandInServer.*;

public class UserRoutes {
    static void register() {
        // Always one element: the app reads the first unchecked. An unknown uuid gets the anonymous profile with typeCode 0.
        route("/newMyinfo", r -> {
            Store.User u = Store.user(r.uuid());
            return u != null ? okList(List.of(u)) : env(0, "用户不存在", null, List.of(Store.anonymous));
        });
    }
}

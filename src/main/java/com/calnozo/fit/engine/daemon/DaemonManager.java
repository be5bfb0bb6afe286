/*
 * Registers BootCompleteReceiver so the app is started at boot. It then passes two
 * service/receiver pairs, both named under the app package, as the configuration from buildConfig
 * to the library's a_2 instance, and afterwards calls that instance with the context. The
 * configuration call comes before the context call.
 */
package com.calnozo.fit.engine.daemon;

import android.content.Context;

import com.cs.bd.daemon.BootCompleteReceiver;
import com.cs.bd.daemon.a_2;
import com.cs.bd.daemon.b.f;
import com.cs.bd.daemon.b_2;
import com.calnozo.fit.engine.service.EmptyService;

public class DaemonManager {

    public static void start(Context context) {
        // 监听系统开机自动启动
        f.a(context, BootCompleteReceiver.class.getName());
        a_2.a().a(buildConfig());
        a_2.a().a(context);
    }

    private static b_2 buildConfig() {
        b_2.a serviceInfo1 = new b_2.a("absworkout.butt.homeworkout.fitness.loseweight", EmptyService.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());
        b_2.a serviceInfo2 = new b_2.a("absworkout.butt.homeworkout.fitness.loseweight", Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());
        b_2 serviceInfos = new b_2(serviceInfo1, serviceInfo2);

        // 守护配置参数
        serviceInfos.a(true);
        serviceInfos.a(300);
        serviceInfos.b(300);
        serviceInfos.c(300);
        serviceInfos.d(120);
        return serviceInfos;
    }
}

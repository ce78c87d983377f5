package braneto.hybrid;

import java.util.Map;

public interface HybridFeature {

    /**
     * 配置参数。
     *
     * @param params 参数集合
     */
    void configure(Map<String, String> params);

    /**
     * 解析执行模式。
     *
     * @param request 请求对象
     * @return 执行模式
     */
    Mode resolveMode(HybridRequest request);

    /**
     * 处理请求。
     *
     * @param request 请求对象
     * @return 响应对象
     */
    HybridResponse handle(HybridRequest request);

    /**
     * Returned by resolveMode for each request, so one feature can use different modes per call.
     */
    enum Mode {
        SYNC,
        ASYNC,
        CALLBACK
    }
}

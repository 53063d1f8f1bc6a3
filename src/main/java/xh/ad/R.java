package xh.ad;

/**
 * 资源类
 */

public final class R {
    private R() {
        //不需要创建R类
    }
}

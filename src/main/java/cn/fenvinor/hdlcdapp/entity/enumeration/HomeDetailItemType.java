package cn.fenvinor.hdlcdapp.entity.enumeration;

/**
 * Home detail item kinds; ALL is a marker covering every kind, not a real item.
 */
public enum HomeDetailItemType {
    //开关
    SWITCH,
    //亮度
    BRIGHTNESS,
    TIME,
    SCREEN,
    HARDWARE,
    CAMERA,
    //遥控
    REMOTE,
    FLING,
    EMPTY,
    //无线应用
    WIFI,
    //固件升级
    FIRMWARE,
    //密码锁
    LOCK,
    //接收卡连接
    RecvCardConnection,
    //测试模式
    TEST,
    //all enum
    ALL
}

package cn.fenvinor.hdlcdapp.entity.event;

/**
 * @describe: 处理键盘业务
 */
public class HandleKeyboardEvent {
}

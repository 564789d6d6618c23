/*
 * Configures secure-keyboard fields for exactly six digits: each PEEditText gets its own attribute
 * set, named after its view id, fixed to length 6 and a six-digit pattern, then is initialized
 * with it.
 */
package com.melvitix.jsnx.book.crypto;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEEditTextAttrSet;

/**
 * 安全输入键盘初始化
 */
public class PinInputConfigurator {

    /**
     * 将安全键盘配置为6位数字密码输入
     *
     * @param editTexts 安全键盘
     */
    public static void configureSixDigitInput(PEEditText... editTexts) {
        // An empty argument list does nothing; views sharing an id would also share a name.
        for (PEEditText editText : editTexts) {
            PEEditTextAttrSet attrSet = new PEEditTextAttrSet();
            //name和viewId一一对应
            attrSet.name = String.valueOf(editText.getId());
            //输入密码的最大长度
            attrSet.maxLength = 6;
            //输入密码的最小长度
            attrSet.minLength = 6;
            //键盘类型
            attrSet.softkbdType = 1;
            //设置密码输入时的过滤规则(正则表达式)
            attrSet.accept = "^[0-9]{6,6}$";
            //是否启用随机键盘
            attrSet.kbdRandom = false;
            //键盘弹出模式
            attrSet.softkbdMode = 0;
            //打开键盘时是否清空输入
            attrSet.clearWhenOpenKbd = false;
            //沉浸式样式
            attrSet.immersiveStyle = true;
            editText.initialize(attrSet);
        }

    }

}

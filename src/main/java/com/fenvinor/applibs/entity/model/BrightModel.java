/*
 * Pairs the card whose brightness is to be set with the brightness mode: default, by time period
 * or automatic. Constructors set neither, the mode alone or both, and setters can change either
 * afterwards.
 */
package com.fenvinor.applibs.entity.model;

import com.fenvinor.applibs.entity.AbstractCard;

import java.io.Serializable;

/**
 * The card field is not transient, so serialization succeeds only when card is null or its object
 * can itself be serialized.
 */
public class BrightModel implements Serializable
{
    private AbstractCard card;    //指定要设置亮度的对象
    private BrightType type;      //设置模式的类型

    public BrightModel()
    {

    }

    public AbstractCard getCard()
    {
        return card;
    }

    public BrightType getType()
    {
        return type;
    }

    public void setCard(AbstractCard card)
    {
        this.card = card;
    }

    public void setType(BrightType type)
    {
        this.type = type;
    }

    public enum BrightType
    {
        Default,      //默认亮度
        ByTimePeriod, //根据时间段
        Auto          //自动照度模式
    }

    public BrightModel(BrightType type)
    {
        this.type = type;
    }

    public BrightModel(BrightType type, AbstractCard card)
    {
        this.type = type;
        this.card = card;
    }
}

/*
 * Where a result came from: parsed data, file, defaults or card.
 */
package com.fenvinor.applibs.entity.enumeration;

public enum GetResultType {
    FromSyncType,       //通过数据解析的
    FromFileType,       //从文件读取的
    FromDefaultData,    //用默认数据
    FromCardType,
}

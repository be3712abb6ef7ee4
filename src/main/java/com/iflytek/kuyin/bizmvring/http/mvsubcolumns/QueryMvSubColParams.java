/*
 * Describes one protobuf request for MV sub-columns and turns the protobuf reply into a
 * SubColumnsResult. The base request class receives the request message at construction and asks
 * this class for the domain key, HTTP method, service name and cache lifetime. parseResult then
 * copies the reply's status and paging fields, wraps each column by its type code, and sorts the
 * wrapped items by insert position.
 */
package com.iflytek.kuyin.bizmvring.http.mvsubcolumns;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.model.RecmUserColumn;
import com.iflytek.kuyin.bizmvring.model.RecmWordColumn;
import com.iflytek.kuyin.service.entity.MVColumnSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVSubColRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVSubColResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QueryMvSubColParams extends AbsPBRequestParams<QueryMVSubColRequestProtobuf.QueryMVSubColRequest> {
    public QueryMvSubColParams(QueryMVSubColRequestProtobuf.QueryMVSubColRequest request) {
        super(request);
    }

    @Override
    public int getKuyinDomainKey() {
        return 4;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVSubColApiService";
    }

    /**
     * Returns null when the bytes are not a valid reply, and the parse error is only printed. When
     * the reply's data list is empty, columnSimpleList stays null rather than becoming an empty
     * list, and no sorting happens.
     */
    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMVSubColResponseProtobuf.QueryMVSubColResponse res;
        try {
            res = QueryMVSubColResponseProtobuf.QueryMVSubColResponse.parseFrom(bytes);
            if (res != null) {
                SubColumnsResult result = new SubColumnsResult();
                result.retcode = res.getRetcode();
                result.retdesc = res.getRetdesc();
                result.px = res.getPx();
                result.total = res.getTotal();
                result.tc = res.getTc();
                result.rv = res.getRv();
                List<MVColumnSimpleProtobuf.MVColumnSimple> dataList = res.getDataList();
                if (!ListUtils.isEmpty(dataList)) {
                    result.columnSimpleList = new ArrayList<>(dataList.size());
                    for (MVColumnSimpleProtobuf.MVColumnSimple simple : dataList) {
                        // Type code 4 becomes a RecmUserColumn and code 3 becomes a
                        // RecmWordColumn. Any other code falls back to a plain MVColumnSimple, so
                        // every reply item is kept.
                        if (simple.getTp() == 4) {
                            result.columnSimpleList.add(new RecmUserColumn(simple));
                        } else if (simple.getTp() == 3) {
                            result.columnSimpleList.add(new RecmWordColumn(simple));
                        } else {
                            result.columnSimpleList.add(new MVColumnSimple(simple));
                        }
                    }
                    // Orders items ascending by insert position. Collections.sort is stable, so
                    // items with equal positions keep the order the server sent: positions 2, 0, 2
                    // come out as 0, 2, 2, with the two 2s still in arrival order.
                    Collections.sort(result.columnSimpleList, new Comparator<IMvResourceItem>() {
                        @Override
                        public int compare(IMvResourceItem mvItem, IMvResourceItem t1) {
                            return mvItem.getInsertPosition() > t1.getInsertPosition() ? 1
                                    : mvItem.getInsertPosition() < t1.getInsertPosition() ? -1 : 0;
                        }
                    });
                }
                return result;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getCacheExpireTime() {
        return -1;
    }
}

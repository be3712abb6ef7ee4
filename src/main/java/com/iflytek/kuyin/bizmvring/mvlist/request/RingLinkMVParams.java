/*
 * Request parameters for the MVs linked to a ring, sent with domain key 4 and GET. parseResult
 * maps the reply's MV list, px and total into a list result, so paging goes by px rather than
 * lresid.
 */
package com.iflytek.kuyin.bizmvring.mvlist.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryAssociationMRingRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryAssociationMVRingResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 铃声关联视频
 * 
 */
public class RingLinkMVParams extends AbsPBRequestParams<QueryAssociationMRingRequestProtobuf.QueryAssociationMRingRequest> {
	public RingLinkMVParams(QueryAssociationMRingRequestProtobuf.QueryAssociationMRingRequest messageRequest) {
		super(messageRequest);
	}

	@Override
	public String getRequestName() {
		return "com.iflytek.kuyin.service.api.mv.column.api.QueryMVAssociationListApiService";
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
	public BaseResult parseResult(byte[] bytes) {
		// A parse failure is answered with null rather than with a result holding a return code.
		QueryAssociationMVRingResponseProtobuf.QueryAssociationMVRingResponse response = null;
		QueryMVListResult listResult = null;
		try {
			response = QueryAssociationMVRingResponseProtobuf.QueryAssociationMVRingResponse.parseFrom(bytes);
			if (response != null) {
				listResult = new QueryMVListResult();
				listResult.retcode = response.getRetcode();
				listResult.retdesc = response.getRetdesc();
				listResult.tc = response.getTc();
				// The px and total are kept so that callers can page by px; lresid and hasmore are
				// not set by this parser.
				listResult.px = response.getPx();
				listResult.total = response.getTotal();
				// The MVs come from the response's mvs field; with a count of 0, data stays null.
				if (response.getMvsCount() > 0) {
					listResult.data = new ArrayList<MVSimple>();
					for (MVSimpleProtobuf.MVSimple item : response.getMvsList()) {
						// Every item is wrapped as-is, with no null check.
						listResult.data.add(new MVSimple(item));
					}
				}
			}

		} catch (InvalidProtocolBufferException e) {
			// Malformed bytes print the stack trace and return null.
			e.printStackTrace();
			listResult = null;
		}
		return listResult;
	}
}

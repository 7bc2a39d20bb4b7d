/*
 * Response adding a Collection of ExpressOrder to BaseResult. If that collection is a Set, it
 * keeps one order per order number and sender id.
 */
package com.sybero.commons.dto.response;

import com.sybero.commons.dto.ExpressOrder;

import java.util.Collection;

public class MonitorOrderResult extends BaseResult {
	private Collection<ExpressOrder> monitorOrders;

	public Collection<ExpressOrder> getMonitorOrders() {
		return monitorOrders;
	}

	public void setMonitorOrders(Collection<ExpressOrder> monitorOrders) {
		this.monitorOrders = monitorOrders;
	}

	
}

/*
 * Serializable holder pairing a flow string with an optional Content and record type; each
 * constructor fills more of the three fields and leaves the rest null.
 */
package pt.nos.flic.domain.ifentities;

import java.io.Serializable;

import pt.nos.flic.domain.entities.Content;

public class IFFlowBag implements Serializable{
	private static final long serialVersionUID = 501L;
	public String flow;
	public Content content;
	public String recordType;
	
	public IFFlowBag() {}
	public IFFlowBag(String mFlow) {
		flow = mFlow;
	}
	public IFFlowBag(String mFlow, Content mContent) {
		flow = mFlow;
		content = mContent;
	}
	public IFFlowBag(String mFlow, Content mContent, String mRecordType) {
		flow = mFlow;
		content = mContent;
		recordType = mRecordType;
	}
}

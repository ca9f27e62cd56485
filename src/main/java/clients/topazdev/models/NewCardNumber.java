/*
 * Maps a DataSet XML response that returns a card number. Each diffgram entry holds a Table1 row
 * containing the card number and a Table2 status table. The list is filled only by deserialization
 * or setDiffgram. getCardNo, isSuccess and getMessage all read the first entry, so each throws
 * when the list is null or empty or when the table it needs is absent.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class NewCardNumber implements Serializable
{
	@JacksonXmlProperty(localName = "diffgram")
	@JacksonXmlElementWrapper(useWrapping = true)
	private List<DiffGram> diffgram;

	@JsonIgnore
	public List<Object> schema;

	public void setDiffgram(List<DiffGram> diffgram)
	{
		this.diffgram = diffgram;
	}

	private static class DiffGram implements Serializable
	{

		/**
		 * Table numbering is shifted compared with MemberInfo and MemberSummery: here Table1 is
		 * the card row and Table2 is the status table.
		 */
		@JacksonXmlProperty(localName = "Table1")
		private CardNoTable cardNoTable;

		@JacksonXmlProperty(localName = "Table2")
		private StatusTable statusTable;

		public void setCardNo(CardNoTable cardNoTable)
		{
			this.cardNoTable = cardNoTable;
		}

		public void setStatusTable(StatusTable statusTable)
		{
			this.statusTable = statusTable;
		}

		public CardNoTable getCardNoTable()
		{
			return cardNoTable;
		}

		public StatusTable getStatusTable()
		{
			return statusTable;
		}
	}

	/**
	 * Returns null when the Table1 row had no CardNo element, and throws NullPointerException when
	 * Table1 itself was absent.
	 */
	public String getCardNo()
	{
		return diffgram.get(0).getCardNoTable().getCardNo();
	}

	/**
	 * True or false comes entirely from StatusTable.isSuccess on the first entry's Table2 element.
	 */
	public boolean isSuccess()
	{
		return diffgram.get(0).getStatusTable().isSuccess();
	}

	public String getMessage()
	{
		// Returns the status text unchanged, unlike MemberInfo.getMessage, which converts it
		// through PaybackStringManipulator first.
		return diffgram.get(0).getStatusTable().getMessage();
	}


	/**
	 * Private row type for the Table1 element. Its id, rowOrder and hasChanges values are parsed
	 * and kept, but NewCardNumber exposes only the card number.
	 */
	private static class CardNoTable implements Serializable
	{
		@JacksonXmlProperty(localName = "id")
		private String id;
		@JacksonXmlProperty(localName = "rowOrder")
		private String rowOrder;
		@JacksonXmlProperty(localName = "hasChanges")
		private String hasChanges;
		@JacksonXmlProperty(localName = "CardNo")
		private String cardNo;

		public String getCardNo()
		{
			return cardNo;
		}

		public void setCardNo(String cardNo)
		{
			this.cardNo = cardNo;
		}

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getRowOrder()
		{
			return rowOrder;
		}

		public void setRowOrder(String rowOrder)
		{
			this.rowOrder = rowOrder;
		}

		public String getHasChanges()
		{
			return hasChanges;
		}

		public void setHasChanges(String hasChanges)
		{
			this.hasChanges = hasChanges;
		}
	}
}

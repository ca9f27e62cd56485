/*
 * Maps a DataSet XML response that carries a shorter member summary, using the same diffgram
 * layout as MemberInfo. The layout is a wrapped list of entries, each pairing a Table row
 * (UserData) with a Table1 StatusTable. getUserData reads only the first entry, and setUserData
 * rebuilds the list as one entry that holds the given data. Unlike MemberInfo, the class has no
 * success or message accessors. Card, store and balance values stay as raw strings.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class MemberSummery implements Serializable
{
	/**
	 * As in MemberInfo, wrapping with no wrapper name means entries are read from diffgram
	 * elements nested inside an outer diffgram element. The field stays null until
	 * deserialization, setDiffgram or setUserData fills it.
	 */
	@JacksonXmlProperty(localName = "diffgram")
	@JacksonXmlElementWrapper(useWrapping = true)
	private List<DiffGram> diffgram;

	/**
	 * Jackson skips this property in both directions, so a schema element in the response causes
	 * no failure.
	 */
	@JsonIgnore
	public List<Object> schema;

	public void setDiffgram(List<DiffGram> diffgram)
	{
		this.diffgram = diffgram;
	}

	/**
	 * A private entry type whose Table child maps to userData and Table1 child maps to
	 * statusTable. Code outside this class reaches only the user data, through getUserData.
	 */
	private static class DiffGram implements Serializable
	{

		@JacksonXmlProperty(localName = "Table")
		private UserData userData;

		@JacksonXmlProperty(localName = "Table1")
		private StatusTable statusTable;

		public void setUserData(UserData userData)
		{
			this.userData = userData;
		}

		public void setStatusTable(StatusTable statusTable)
		{
			this.statusTable = statusTable;
		}

		public UserData getUserData()
		{
			return userData;
		}

		public StatusTable getStatusTable()
		{
			return statusTable;
		}
	}

	/**
	 * Throws NullPointerException if the list was never set and IndexOutOfBoundsException if it is
	 * empty. Returns null when the first entry had no Table element.
	 */
	public UserData getUserData()
	{
		return diffgram.get(0).getUserData();
	}

	/**
	 * Clears an existing list, or creates one with capacity 1, and then adds a single new entry.
	 * Any previously parsed entries and their status tables are discarded.
	 */
	public void setUserData(UserData userData)
	{
		if (diffgram != null)
		{
			diffgram.clear();
		}
		else
		{
			diffgram = new ArrayList<>(1);
		}
		diffgram.add(new DiffGram());
		diffgram.get(0).setUserData(userData);
	}

	/**
	 * The summary row. It shares id, rowOrder, MemberId, Forename, Surname, the three balances and
	 * SignupStoreId with MemberInfo.UserData and adds the card-related values.
	 */
	public static class UserData implements Serializable
	{
		@JacksonXmlProperty(localName = "id")
		private String id;
		@JacksonXmlProperty(localName = "rowOrder")
		private String rowOrder;
		@JacksonXmlProperty(localName = "MemberId")
		private String memberId;
		@JacksonXmlProperty(localName = "Forename")
		private String forename;
		@JacksonXmlProperty(localName = "Surname")
		private String surname;
		/**
		 * The element name here is IsMemberLoginCreated, which differs from MemberLoginIdCreated
		 * in MemberInfo, so the two classes cannot read each other's element for this value.
		 */
		@JacksonXmlProperty(localName = "IsMemberLoginCreated")
		private String isMemberLoginCreated;

		@JacksonXmlProperty(localName = "HomeStore")
		private String homeStore;

		@JacksonXmlProperty(localName = "LoyaltyBalance")
		private String loyaltyBalance;
		@JacksonXmlProperty(localName = "LinkedPointsBalance")
		private String linkedPointsBalance;
		@JacksonXmlProperty(localName = "SpendBalance")
		private String spendBalance;
		/**
		 * CardNumber, VirtualCard and CardStatus are stored as the literal text from the XML. No
		 * card-status codes are interpreted in this class.
		 */
		@JacksonXmlProperty(localName = "CardNumber")
		private String cardNumber;
		@JacksonXmlProperty(localName = "VirtualCard")
		private String virtualCard;
		@JacksonXmlProperty(localName = "CardStatus")
		private String cardStatus;
		@JacksonXmlProperty(localName = "SignupStoreId")
		private String signupStoreId;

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

		public String getMemberId()
		{
			return memberId;
		}

		public void setMemberId(String memberId)
		{
			this.memberId = memberId;
		}

		public String getForename()
		{
			return forename;
		}

		public void setForename(String forename)
		{
			this.forename = forename;
		}

		public String getSurname()
		{
			return surname;
		}

		public void setSurname(String surname)
		{
			this.surname = surname;
		}

		public String getIsMemberLoginCreated()
		{
			return isMemberLoginCreated;
		}

		public void setIsMemberLoginCreated(String isMemberLoginCreated)
		{
			this.isMemberLoginCreated = isMemberLoginCreated;
		}

		public String getHomeStore()
		{
			return homeStore;
		}

		public void setHomeStore(String homeStore)
		{
			this.homeStore = homeStore;
		}

		public String getLoyaltyBalance()
		{
			return loyaltyBalance;
		}

		public void setLoyaltyBalance(String loyaltyBalance)
		{
			this.loyaltyBalance = loyaltyBalance;
		}

		public String getLinkedPointsBalance()
		{
			return linkedPointsBalance;
		}

		public void setLinkedPointsBalance(String linkedPointsBalance)
		{
			this.linkedPointsBalance = linkedPointsBalance;
		}

		public String getSpendBalance()
		{
			return spendBalance;
		}

		public void setSpendBalance(String spendBalance)
		{
			this.spendBalance = spendBalance;
		}

		public String getCardNumber()
		{
			return cardNumber;
		}

		public void setCardNumber(String cardNumber)
		{
			this.cardNumber = cardNumber;
		}

		public String getVirtualCard()
		{
			return virtualCard;
		}

		public void setVirtualCard(String virtualCard)
		{
			this.virtualCard = virtualCard;
		}

		public String getCardStatus()
		{
			return cardStatus;
		}

		public void setCardStatus(String cardStatus)
		{
			this.cardStatus = cardStatus;
		}
	}
}

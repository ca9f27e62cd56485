/*
 * Maps an XML DataSet response about one member onto Java objects using Jackson XML annotations.
 * The root holds a wrapped diffgram list, and each DiffGram pairs a Table element (UserData) with
 * a Table1 element (StatusTable). getUserData, isSuccess and getMessage all read only the first
 * diffgram entry, so they need the list to hold at least one entry; isSuccess and getMessage also
 * need that entry to carry a status table. setUserData rebuilds the list as a single entry that
 * holds only user data. Every member value is kept as a raw string, and no date, flag or balance
 * is parsed here.
 */
package clients.topazdev.models;

import clients.topazdev.utils.PaybackStringManipulator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.PBEKeySpec;

@JacksonXmlRootElement(localName = "DataSet")
public class MemberInfo implements Serializable
{
	/**
	 * Wrapping is on and no wrapper name is given, so Jackson uses the property name for the
	 * wrapper as well: entries are read from diffgram elements nested inside an outer diffgram
	 * element. The field stays null until deserialization, setDiffgram or setUserData fills it.
	 */
	@JacksonXmlProperty(localName = "diffgram")
	@JacksonXmlElementWrapper(useWrapping = true)
	private List<DiffGram> diffgram;

	/**
	 * Jackson neither reads nor writes this, so a schema element in the incoming XML is skipped
	 * rather than causing a failure.
	 */
	@JsonIgnore
	public List<Object> schema;

	public void setDiffgram(List<DiffGram> diffgram)
	{
		this.diffgram = diffgram;
	}

	/**
	 * One diffgram entry, whose Table child becomes userData and Table1 child becomes statusTable.
	 * It is private, so code outside MemberInfo reaches its content only through the outer
	 * getters.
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
	 * Reads the first entry only. It throws NullPointerException when the list was never set and
	 * IndexOutOfBoundsException when the list is empty. It returns null when that entry had no
	 * Table element.
	 */
	public UserData getUserData()
	{
		return diffgram.get(0).getUserData();
	}

	/**
	 * Leaves exactly one fresh DiffGram holding the given data. It reuses an existing list by
	 * clearing it, or allocates a list with capacity 1. Any earlier status table is dropped along
	 * with the old entries, so isSuccess and getMessage on this object afterwards throw
	 * NullPointerException, because the new entry has no status table.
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
	 * Delegates to the first entry's StatusTable, so the result is only available on a
	 * deserialized response that included a Table1 element.
	 */
	public boolean isSuccess()
	{
		return diffgram.get(0).getStatusTable().isSuccess();
	}

	public String getMessage()
	{
		// The raw status text is passed through
		// PaybackStringManipulator.createTopazErrorFromPaybackError before it is returned.
		// NewCardNumber.getMessage, by contrast, returns its status text unchanged.
		return PaybackStringManipulator.createTopazErrorFromPaybackError(diffgram.get(0).getStatusTable().getMessage());
	}


	/**
	 * One member row taken from the Table element. Every property is a String copied as-is from
	 * the XML, so callers must parse numeric balances such as LoyaltyBalance and flags such as
	 * ContactByEmail themselves.
	 */
	public static class UserData implements Serializable
	{
		@JacksonXmlProperty(localName = "id")
		private String id;
		@JacksonXmlProperty(localName = "rowOrder")
		private String rowOrder;
		@JacksonXmlProperty(localName = "MemberId")
		private String memberId;
		@JacksonXmlProperty(localName = "PersonTitleId")
		private String personTitleId;
		@JacksonXmlProperty(localName = "Forename")
		private String forename;
		@JacksonXmlProperty(localName = "Surname")
		private String surname;
		@JacksonXmlProperty(localName = "HouseName")
		private String houseName;
		@JacksonXmlProperty(localName = "AddressLine1")
		private String addressLine1;
		@JacksonXmlProperty(localName = "AddressLine2")
		private String addressLine2;
		@JacksonXmlProperty(localName = "AddressLine3")
		private String addressLine3;
		/**
		 * The element name uses a lowercase l, unlike AddressLine1 to AddressLine3. XML names are
		 * case-sensitive, so the incoming element must be spelled exactly this way to fill this
		 * field.
		 */
		@JacksonXmlProperty(localName = "Addressline4")
		private String addressLine4;
		@JacksonXmlProperty(localName = "DateOfBirth")
		private String dateOfBirth;
		@JacksonXmlProperty(localName = "PersonGenderId")
		private String personGenderId;
		@JacksonXmlProperty(localName = "Registered")
		private String registered;
		@JacksonXmlProperty(localName = "MemberLoginIdCreated")
		private String memberLoginIdCreated;
		@JacksonXmlProperty(localName = "County")
		private String county;
		@JacksonXmlProperty(localName = "Country")
		private String country;
		@JacksonXmlProperty(localName = "MobilePhoneCountryID")
		private String mobilePhoneCountryID;
		@JacksonXmlProperty(localName = "MobilePhone")
		private String mobilePhone;
		@JacksonXmlProperty(localName = "HomePhoneCountryID")
		private String homePhoneCountryID;
		@JacksonXmlProperty(localName = "HomePhone")
		private String homePhone;
		/**
		 * The XML name ends in ID, while the field, getter and setter end in Id. The annotation is
		 * what ties the element to this field.
		 */
		@JacksonXmlProperty(localName = "WorkPhoneCountryID")
		private String workPhoneCountryId;
		@JacksonXmlProperty(localName = "WorkPhone")
		private String workPhone;
		@JacksonXmlProperty(localName = "AreaZoneId")
		private String areaZoneId;
		@JacksonXmlProperty(localName = "CarRegNo")
		private String carRegNo;
		@JacksonXmlProperty(localName = "JoinDate")
		private String joinDate;
		@JacksonXmlProperty(localName = "FuelCardNo")
		private String fuelCardNo;
		@JacksonXmlProperty(localName = "HomeHeatOil")
		private String homeHeatOil;
		@JacksonXmlProperty(localName = "Employee")
		private String employee;
		@JacksonXmlProperty(localName = "ContactByPartners")
		private String contactByPartners;
		@JacksonXmlProperty(localName = "ContactForResearch")
		private String contactForResearch;
		@JacksonXmlProperty(localName = "ContactBySMS")
		private String contactBySMS;
		@JacksonXmlProperty(localName = "ContactByEmail")
		private String contactByEmail;
		@JacksonXmlProperty(localName = "ContactByPost")
		private String contactByPost;
		@JacksonXmlProperty(localName = "InAppNotification")
		private String inAppNotification;
		@JacksonXmlProperty(localName = "SignFormReceived")
		private String signFormReceived;
		@JacksonXmlProperty(localName = "ConditionAgreed")
		private String conditionAgreed;
		@JacksonXmlProperty(localName = "EmailAddress")
		private String emailAddress;
		@JacksonXmlProperty(localName = "SignupStoreId")
		private String signupStoreId;
		@JacksonXmlProperty(localName = "LoyaltyBalance")
		private String loyaltyBalance;
		@JacksonXmlProperty(localName = "LinkedPointsBalance")
		private String linkedPointsBalance;
		@JacksonXmlProperty(localName = "SpendBalance")
		private String spendBalance;
		/**
		 * This field is filled only from the XML because the class has no setter for it.
		 * getEncryptedMemberId does not read it.
		 */
		@JacksonXmlProperty(localName = "encryptedMemberId")
		private String encryptedMemberId;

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

		// The key spec is built but never used; an empty string is always returned.
		public String getEncryptedMemberId()
		{
			// toCharArray throws NullPointerException when memberId is null, so calling this
			// before a MemberId is present fails instead of returning the empty string.
			char[] chars = memberId.toCharArray();
			byte[] salt = "SALT_PLACEHOLDER".getBytes();
			// The spec is given 10000 iterations and a 256-bit key length. Constructing a
			// PBEKeySpec only records these parameters and derives no key by itself.
			PBEKeySpec spec = new PBEKeySpec(chars, salt, 10000, 256);
			return "";
		}

		public void setMemberId(String memberId)
		{
			this.memberId = memberId;
		}

		public String getPersonTitleId()
		{
			return personTitleId;
		}

		public void setPersonTitleId(String personTitleId)
		{
			this.personTitleId = personTitleId;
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

		public String getHouseName()
		{
			return houseName;
		}

		public void setHouseName(String houseName)
		{
			this.houseName = houseName;
		}

		public String getAddressLine1()
		{
			return addressLine1;
		}

		public void setAddressLine1(String addressLine1)
		{
			this.addressLine1 = addressLine1;
		}

		public String getAddressLine2()
		{
			return addressLine2;
		}

		public void setAddressLine2(String addressLine2)
		{
			this.addressLine2 = addressLine2;
		}

		public String getAddressLine3()
		{
			return addressLine3;
		}

		public void setAddressLine3(String addressLine3)
		{
			this.addressLine3 = addressLine3;
		}

		public String getAddressLine4()
		{
			return addressLine4;
		}

		public void setAddressLine4(String addressLine4)
		{
			this.addressLine4 = addressLine4;
		}

		public String getDateOfBirth()
		{
			return dateOfBirth;
		}

		public void setDateOfBirth(String dateOfBirth)
		{
			this.dateOfBirth = dateOfBirth;
		}

		public String getPersonGenderId()
		{
			return personGenderId;
		}

		public void setPersonGenderId(String personGenderId)
		{
			this.personGenderId = personGenderId;
		}

		public String getRegistered()
		{
			return registered;
		}

		public void setRegistered(String registered)
		{
			this.registered = registered;
		}

		public String getMemberLoginIdCreated()
		{
			return memberLoginIdCreated;
		}

		public void setMemberLoginIdCreated(String memberLoginIdCreated)
		{
			this.memberLoginIdCreated = memberLoginIdCreated;
		}

		public String getCounty()
		{
			return county;
		}

		public void setCounty(String county)
		{
			this.county = county;
		}

		public String getCountry()
		{
			return country;
		}

		public void setCountry(String country)
		{
			this.country = country;
		}

		public String getMobilePhoneCountryID()
		{
			return mobilePhoneCountryID;
		}

		public void setMobilePhoneCountryID(String mobilePhoneCountryID)
		{
			this.mobilePhoneCountryID = mobilePhoneCountryID;
		}

		public String getMobilePhone()
		{
			return mobilePhone;
		}

		public void setMobilePhone(String mobilePhone)
		{
			this.mobilePhone = mobilePhone;
		}

		public String getHomePhoneCountryID()
		{
			return homePhoneCountryID;
		}

		public void setHomePhoneCountryID(String homePhoneCountryID)
		{
			this.homePhoneCountryID = homePhoneCountryID;
		}

		public String getHomePhone()
		{
			return homePhone;
		}

		public void setHomePhone(String homePhone)
		{
			this.homePhone = homePhone;
		}

		public String getWorkPhoneCountryId()
		{
			return workPhoneCountryId;
		}

		public void setWorkPhoneCountryId(String workPhoneCountryId)
		{
			this.workPhoneCountryId = workPhoneCountryId;
		}

		public String getWorkPhone()
		{
			return workPhone;
		}

		public void setWorkPhone(String workPhone)
		{
			this.workPhone = workPhone;
		}

		public String getAreaZoneId()
		{
			return areaZoneId;
		}

		public void setAreaZoneId(String areaZoneId)
		{
			this.areaZoneId = areaZoneId;
		}

		public String getCarRegNo()
		{
			return carRegNo;
		}

		public void setCarRegNo(String carRegNo)
		{
			this.carRegNo = carRegNo;
		}

		public String getJoinDate()
		{
			return joinDate;
		}

		public void setJoinDate(String joinDate)
		{
			this.joinDate = joinDate;
		}

		public String getFuelCardNo()
		{
			return fuelCardNo;
		}

		public void setFuelCardNo(String fuelCardNo)
		{
			this.fuelCardNo = fuelCardNo;
		}

		public String getHomeHeatOil()
		{
			return homeHeatOil;
		}

		public void setHomeHeatOil(String homeHeatOil)
		{
			this.homeHeatOil = homeHeatOil;
		}

		public String getEmployee()
		{
			return employee;
		}

		public void setEmployee(String employee)
		{
			this.employee = employee;
		}

		public String getContactByPartners()
		{
			return contactByPartners;
		}

		public void setContactByPartners(String contactByPartners)
		{
			this.contactByPartners = contactByPartners;
		}

		public String getContactForResearch()
		{
			return contactForResearch;
		}

		public void setContactForResearch(String contactForResearch)
		{
			this.contactForResearch = contactForResearch;
		}

		public String getContactBySMS()
		{
			return contactBySMS;
		}

		public void setContactBySMS(String contactBySMS)
		{
			this.contactBySMS = contactBySMS;
		}

		public String getContactByEmail()
		{
			return contactByEmail;
		}

		public void setContactByEmail(String contactByEmail)
		{
			this.contactByEmail = contactByEmail;
		}

		public String getContactByPost()
		{
			return contactByPost;
		}

		public void setContactByPost(String contactByPost)
		{
			this.contactByPost = contactByPost;
		}

		public String getInAppNotification()
		{
			return inAppNotification;
		}

		public void setInAppNotification(String inAppNotification)
		{
			this.inAppNotification = inAppNotification;
		}

		public String getSignFormReceived()
		{
			return signFormReceived;
		}

		public void setSignFormReceived(String signFormReceived)
		{
			this.signFormReceived = signFormReceived;
		}

		public String getConditionAgreed()
		{
			return conditionAgreed;
		}

		public void setConditionAgreed(String conditionAgreed)
		{
			this.conditionAgreed = conditionAgreed;
		}

		public String getEmailAddress()
		{
			return emailAddress;
		}

		public void setEmailAddress(String emailAddress)
		{
			this.emailAddress = emailAddress;
		}

		public String getSignupStoreId()
		{
			return signupStoreId;
		}

		public void setSignupStoreId(String signupStoreId)
		{
			this.signupStoreId = signupStoreId;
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
	}
}

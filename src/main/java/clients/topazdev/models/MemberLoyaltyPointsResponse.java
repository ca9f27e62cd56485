/*
 * Holds a loyalty-points response made of a partner status part and a member points part. Jackson
 * can read it, and unknown elements are ignored at every level. The points fields also carry Gson
 * annotations. All fields are public and also have plain getters and setters. Every value,
 * including Success and the point counts, stays a string. Both nested classes are non-static inner
 * classes, so each of their instances belongs to an enclosing MemberLoyaltyPointsResponse.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Elements with no matching property are skipped rather than failing the whole read. The same
 * setting is repeated on each nested class because it does not carry over to them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberLoyaltyPointsResponse implements Serializable
{
	public String xmlns;

	public PartnerResponse PartnerResponse;

	public String[] content;

	@JacksonXmlElementWrapper(useWrapping = true)
	public MemberLoyaltyPoints MemberLoyaltyPoints;

	public String getXmlns()
	{
		return xmlns;
	}

	public void setXmlns(String xmlns)
	{
		this.xmlns = xmlns;
	}

	public PartnerResponse getPartnerResponse()
	{
		return PartnerResponse;
	}

	public void setPartnerResponse(PartnerResponse PartnerResponse)
	{
		this.PartnerResponse = PartnerResponse;
	}

	public String[] getContent()
	{
		return this.content;
	}

	public void setContent(String[] content)
	{
		this.content = content;
	}

	public MemberLoyaltyPoints getMemberLoyaltyPoints()
	{
		return MemberLoyaltyPoints;
	}

	public void setMemberLoyaltyPoints(MemberLoyaltyPoints MemberLoyaltyPoints)
	{
		this.MemberLoyaltyPoints = MemberLoyaltyPoints;
	}

	@Override
	public String toString()
	{
		// All three toString methods label their output ClassPojo instead of the class name.
		return "ClassPojo [xmlns = " + xmlns + ", PartnerResponse = " + PartnerResponse + ", content = " + content + ", MemberLoyaltyPoints = " + MemberLoyaltyPoints + "]";
	}

	/**
	 * Non-static inner class, so an instance cannot be created without an enclosing response
	 * object. Success is kept as text, so callers must compare the string value themselves rather
	 * than test a boolean.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public class PartnerResponse implements Serializable
	{
		public String[] content;

		public String Success;

		public String[] getContent()
		{
			return this.content;
		}

		public void setContent(String[] content)
		{
			this.content = content;
		}

		public String getSuccess()
		{
			return this.Success;
		}

		public void setSuccess(String Success)
		{
			this.Success = Success;
		}

		@Override
		public String toString()
		{
			return "ClassPojo [content = " + content + ", Success = " + Success + "]";
		}
	}

	/**
	 * Non-static inner class holding the member identity and the points totals. PointsEarned and
	 * PointsRedeemed are strings, so any arithmetic needs parsing first.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public class MemberLoyaltyPoints implements Serializable
	{

		@SerializedName("MemberId")
		@Expose
		public String MemberId;

		@SerializedName("Forename")
		@Expose
		public String Forename;

		@SerializedName("Surname")
		@Expose
		public String Surname;

		public String[] content;

		@SerializedName("PointsRedeemed")
		@Expose
		public String PointsRedeemed;

		@SerializedName("PointsEarned")
		@Expose
		public String PointsEarned;

		public String getPointsRedeemed()
		{
			return this.PointsRedeemed;
		}

		public void setPointsRedeemed(String PointsRedeemed)
		{
			this.PointsRedeemed = PointsRedeemed;
		}

		public String getMemberId()
		{
			return MemberId;
		}

		public void setMemberId(String MemberId)
		{
			this.MemberId = MemberId;
		}

		public String getForename()
		{
			return Forename;
		}

		public void setForename(String Forename)
		{
			this.Forename = Forename;
		}

		public String getSurname()
		{
			return this.Surname;
		}

		public void setSurname(String Surname)
		{
			this.Surname = Surname;
		}

		public String[] getContent()
		{
			return content;
		}

		public void setContent(String[] content)
		{
			this.content = content;
		}

		public String getPointsEarned()
		{
			return this.PointsEarned;
		}

		public void setPointsEarned(String PointsEarned)
		{
			this.PointsEarned = PointsEarned;
		}

		@Override
		public String toString()
		{
			return "ClassPojo [PointsRedeemed = " + PointsRedeemed + ", MemberId = " + MemberId + ", Forename = " + Forename + ", Surname = " + Surname + ", content = " + content + ", PointsEarned = " + PointsEarned + "]";
		}
	}
}

package com.quametro.finance.gledger.entities;

import com.pelbevo.abstractobjects.AbstractEntity;
import com.pelbevo.dynamo.common.entities.BusinessActionTrailEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The Chart of Accounts (General Ledger Account Chart)
 */
@Entity
@Table(name = "GL_ACCOUNT_CHART")
public class GLAccountChartEntity extends AbstractEntity implements Serializable {
    
    /**
     * NUMBER(4) limits ids to 9999.
     */
    @Id
    @Column(name = "ACCOUNT_CHART_ID", columnDefinition = "NUMBER(4)")
    private int accountChartID ;
    
    /**
     * VARCHAR2(10) here, while GLAccountBookEntity allows twelve characters for its account code.
     */
    @Column(name = "ACCOUNT_CODE", columnDefinition = "VARCHAR2(10)")
    private String accountCode ;
    
    @Column(name = "ACCOUNT_NAME", columnDefinition = "VARCHAR2(200)")
    private String accountName ;
    
    @Column(name = "ACCOUNT_GROUP_ID", columnDefinition = "NUMBER(3)")
    private int accountGroupID ;
    
    /**
     * Persisted int kept beside the transient ReportAppearanceType acctAppearanceTypeDesc. Their
     * setters do not update each other.
     */
    @Column(name = "ACCT_APPEARANCE_TYPE", columnDefinition = "NUMBER(1)")
    private int acctAppearanceType ;
    
    @Column(name = "APPROVAL_STATUS_ID", columnDefinition = "NUMBER(3)")
    private int approvalStatusID ;
    
    @Column(name = "APPROVER_NAME", columnDefinition = "Varchar2(60)")
    private String approver = "";
    
    /**
     * accountGroupName and visibleInPL are transient, not stored, and start as "".
     */
    private transient String accountGroupName ;
    
    private transient String visibleInPL ;
    
    private transient ReportAppearanceType acctAppearanceTypeDesc ;
    
    /**
     * Set at declaration, so it is non-null after any construction, including when JPA uses the
     * no-argument constructor.
     */
    private transient BusinessActionTrailEntity actionTrail = new BusinessActionTrailEntity();
    
    /**
     * approvalStatusID and acctAppearanceType are left at 0, while the description enum starts at
     * NONE.
     */
    public GLAccountChartEntity() {
        accountChartID = 0 ;
        accountCode = "" ;
        accountName = "" ;
        accountGroupID = 0;
        acctAppearanceTypeDesc = ReportAppearanceType.NONE ;
        accountGroupName = "" ;
        visibleInPL = "";
    }
    
    /**
     * Equality uses the account name ignoring case, not the code or id. Accounts with different
     * codes but the same name compare equal. A null name on the argument throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object object) {
        return (object instanceof GLAccountChartEntity) 
                && ((GLAccountChartEntity)object).getAccountName().equalsIgnoreCase(getAccountName());
    }

    /**
     * @return the accountChartID
     */
    public int getAccountChartID() {
        return accountChartID;
    }

    /**
     * @param accountChartID the accountChartID to set
     */
    public void setAccountChartID(int accountChartID) {
        this.accountChartID = accountChartID;
    }

    /**
     * @return the accountCode
     */
    public String getAccountCode() {
        return accountCode;
    }

    /**
     * @param accountCode the accountCode to set
     */
    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    /**
     * @return the accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName the accountName to set
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @return the accountGroupID
     */
    public int getAccountGroupID() {
        return accountGroupID;
    }

    /**
     * @param accountGroupID the accountGroupID to set
     */
    public void setAccountGroupID(int accountGroupID) {
        this.accountGroupID = accountGroupID;
    }

    /**
     * @return the accountGroupName
     */
    public String getAccountGroupName() {
        return accountGroupName;
    }

    /**
     * @param accountGroupName the accountGroupName to set
     */
    public void setAccountGroupName(String accountGroupName) {
        this.accountGroupName = accountGroupName;
    }

    /**
     * @return the visibleInPL
     */
    public String getVisibleInPL() {
        return visibleInPL;
    }

    /**
     * @param visibleInPL the visibleInPL to set
     */
    public void setVisibleInPL(String visibleInPL) {
        this.visibleInPL = visibleInPL;
    }

    /**
     * @return the acctAppearanceTypeDesc
     */
    public ReportAppearanceType getAcctAppearanceTypeDesc() {
        return acctAppearanceTypeDesc;
    }

    /**
     * @param acctAppearanceTypeDesc the acctAppearanceTypeDesc to set
     */
    public void setAcctAppearanceTypeDesc(ReportAppearanceType acctAppearanceTypeDesc) {
        this.acctAppearanceTypeDesc = acctAppearanceTypeDesc;
    }

    /**
     * @return the acctAppearanceType
     */
    public int getAcctAppearanceType() {
        return acctAppearanceType;
    }

    /**
     * @param acctAppearanceType the acctAppearanceType to set
     */
    public void setAcctAppearanceType(int acctAppearanceType) {
        this.acctAppearanceType = acctAppearanceType;
    }

    /**
     * @return the approvalStatusID
     */
    public int getApprovalStatusID() {
        return approvalStatusID;
    }

    /**
     * @param approvalStatusID the approvalStatusID to set
     */
    public void setApprovalStatusID(int approvalStatusID) {
        this.approvalStatusID = approvalStatusID;
    }

    /**
     * @return the approver
     */
    public String getApprover() {
        return approver;
    }

    /**
     * @param approver the approver to set
     */
    @Override
    public void setApprover(String approver) {
        this.approver = approver;
    }

    /**
     * @return the actionTrail
     */
    public BusinessActionTrailEntity getActionTrail() {
        return actionTrail;
    }

    /**
     * @param actionTrail the actionTrail to set
     */
    public void setActionTrail(BusinessActionTrailEntity actionTrail) {
        this.actionTrail = actionTrail;
    }
    
}

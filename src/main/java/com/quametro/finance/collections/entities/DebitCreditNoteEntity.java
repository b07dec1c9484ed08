/*
 * Maps one row of DEBIT_CREDIT_NOTE: a numbered note raised for a client, with its type, amount,
 * date and narration. The no-argument constructor leaves the strings blank, the numbers at zero
 * and the date null, so a search instance starts with no values. Only the fields a caller then
 * sets tell which notes are wanted.
 */
package com.quametro.finance.collections.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A debit or credit note raised against a client. The debit note console searches by example
 * on it (DebitCreditNoteBean) and lists the matches.
 */
@Entity
@Table(name = "DEBIT_CREDIT_NOTE")
public class DebitCreditNoteEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key of up to 12 digits. It is separate from noteNumber, the 30-character text
     * number.
     */
    @Id
    @Column(name = "NOTE_ID", columnDefinition = "NUMBER(12)")
    private long noteID;

    @Column(name = "NOTE_NUMBER", columnDefinition = "VARCHAR2(30)")
    private String noteNumber;

    /** "DEBIT" or "CREDIT". */
    @Column(name = "NOTE_TYPE", columnDefinition = "VARCHAR2(6)")
    private String noteType;

    /**
     * Up to 20 characters, the same width as the client code of a payment advice.
     */
    @Column(name = "CLIENT_CODE", columnDefinition = "VARCHAR2(20)")
    private String clientCode;

    /**
     * The column keeps two decimals; the field is a double.
     */
    @Column(name = "AMOUNT", columnDefinition = "NUMBER(18,2)")
    private double amount;

    /**
     * Date only: TemporalType.DATE stores the day and drops the time of the Date set here.
     */
    @Column(name = "NOTE_DATE", columnDefinition = "DATE")
    @Temporal(TemporalType.DATE)
    private Date noteDate;

    /**
     * Free text of up to 256 characters.
     */
    @Column(name = "NARRATION", columnDefinition = "VARCHAR2(256)")
    private String narration;

    /**
     * Starts every string blank rather than null, so it can be compared or shown without a null
     * check; the date is the only field left null.
     */
    public DebitCreditNoteEntity() {
        noteID = 0;
        noteNumber = "";
        noteType = "";
        clientCode = "";
        amount = 0;
        noteDate = null;
        narration = "";
    }

    public long getNoteID() {
        return noteID;
    }

    public void setNoteID(long noteID) {
        this.noteID = noteID;
    }

    public String getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(String noteNumber) {
        this.noteNumber = noteNumber;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Date getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(Date noteDate) {
        this.noteDate = noteDate;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

}

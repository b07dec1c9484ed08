/*
 * Maps one row of SKILL_PROFICIENCY_LEVEL to a JPA entity holding an int key and a level name,
 * each with a getter and setter.
 */
package com.pelbevo.hrms.cv.entities;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A skill proficiency level, listed in the skill proficiency menu.
 */
@Entity
@Table(name = "SKILL_PROFICIENCY_LEVEL")
public class SkillProficiencyLevelEntity extends AbstractEntity implements Serializable {

    /**
     * Primary key; a new instance holds 0 until an id is assigned.
     */
    @Id
    @Column(name = "PROFICIENCY_LEVEL_ID", columnDefinition = "NUMBER(10)")
    private int proficiencyLevelID = 0;

    /**
     * The level's display text, up to 60 characters; empty by default and never null on a new
     * instance.
     */
    @Column(name = "PROFICIENCY_LEVEL", columnDefinition = "VARCHAR2(60)")
    private String proficiencyLevel = "";

    public int getProficiencyLevelID() {
        return proficiencyLevelID;
    }

    public void setProficiencyLevelID(int proficiencyLevelID) {
        this.proficiencyLevelID = proficiencyLevelID;
    }

    public String getProficiencyLevel() {
        return proficiencyLevel;
    }

    public void setProficiencyLevel(String proficiencyLevel) {
        this.proficiencyLevel = proficiencyLevel;
    }
}

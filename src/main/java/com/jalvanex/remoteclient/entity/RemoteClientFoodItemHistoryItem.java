/*
 * Holds one immutable record of a consumed food item: its date, serving count, per-serving calorie
 * and macronutrient amounts, and the matching totals. The constructor stores every value as given,
 * and the getters only return fields, so nothing here computes or checks the totals.
 */
package com.jalvanex.remoteclient.entity;

import java.util.Date;

public class RemoteClientFoodItemHistoryItem {
	private static final long serialVersionUID = 1L;

	private final long id;
	/**
	 * The Date reference is stored and returned as is, so a caller that changes it changes this
	 * record too.
	 */
	private final Date dateConsumed;
	private final double servings;
	private final double caloriesPerServing;
	private final double fatGramsPerServing;
	private final double carbGramsPerServing;
	private final double proteinGramsPerServing;
	/**
	 * The totals come from the constructor's caller and need not equal servings times the
	 * per-serving values; 2 servings at 100 calories give a total of 200 only if 200 is passed in.
	 */
	private final double totalCalories;
	private final double totalFatGrams;
	private final double totalCarbGrams;
	private final double totalProteinGrams;

	/**
	 * Ten of the eleven parameters are numbers, and nine share the type double, so arguments
	 * swapped between those positions still compile and are stored without complaint.
	 */
	public RemoteClientFoodItemHistoryItem(final long id, final Date dateConsumed, final double servings,
			final double caloriesPerServing, final double fatGramsPerServing, final double carbGramsPerServing,
			final double proteinGramsPerServing, final double totalCalories, final double totalFatGrams,
			final double totalCarbGrams, final double totalProteinGrams) {
		this.id = id;
		this.dateConsumed = dateConsumed;
		this.servings = servings;
		this.caloriesPerServing = caloriesPerServing;
		this.fatGramsPerServing = fatGramsPerServing;
		this.carbGramsPerServing = carbGramsPerServing;
		this.proteinGramsPerServing = proteinGramsPerServing;
		this.totalCalories = totalCalories;
		this.totalFatGrams = totalFatGrams;
		this.totalCarbGrams = totalCarbGrams;
		this.totalProteinGrams = totalProteinGrams;
	}

	public final long getId() {
		return id;
	}

	public final Date getDateConsumed() {
		return dateConsumed;
	}

	public final double getServings() {
		return servings;
	}

	public final double getCaloriesPerServing() {
		return caloriesPerServing;
	}

	public final double getFatGramsPerServing() {
		return fatGramsPerServing;
	}

	public final double getCarbGramsPerServing() {
		return carbGramsPerServing;
	}

	public final double getProteinGramsPerServing() {
		return proteinGramsPerServing;
	}

	public final double getTotalCalories() {
		return totalCalories;
	}

	public final double getTotalFatGrams() {
		return totalFatGrams;
	}

	public final double getTotalCarbGrams() {
		return totalCarbGrams;
	}

	public final double getTotalProteinGrams() {
		return totalProteinGrams;
	}
}

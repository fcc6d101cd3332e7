/*
 * Immutable description of a food item: two identifiers, name, description, context, calories,
 * fat, carb and protein grams, and a serving size with its unit, all set in a constructor and
 * exposed through final getters.
 */
package com.jalvanex.remoteclient.entity;

public class RemoteClientFoodItem {
	private final long foodItemRepositoryId;
	private final long id;
	private final String name;
	private final String description;
	private final String context;
	private final double calories;
	private final double fatGrams;
	private final double carbGrams;
	private final double proteinGrams;
	private final double servingSize;
	private final String servingUnit;

	/**
	 * Copies the other item field by field through its getters; the strings are shared, which is
	 * harmless since String is immutable, and a null argument throws NullPointerException.
	 */
	public RemoteClientFoodItem(final RemoteClientFoodItem remoteClientFoodItem) {
		this(remoteClientFoodItem.getFoodItemRepositoryId(), remoteClientFoodItem.getId(), remoteClientFoodItem
				.getName(), remoteClientFoodItem.getDescription(), remoteClientFoodItem.getContext(),
				remoteClientFoodItem.getCalories(), remoteClientFoodItem.getFatGrams(), remoteClientFoodItem
						.getCarbGrams(), remoteClientFoodItem.getProteinGrams(), remoteClientFoodItem.getServingSize(),
				remoteClientFoodItem.getServingUnit());
	}

	/**
	 * Stores arguments without checks. The two longs, three strings and six doubles sit in
	 * adjacent runs of the same type, so swapping two neighbours, such as fatGrams and carbGrams,
	 * still compiles and silently mislabels values.
	 */
	public RemoteClientFoodItem(final long foodItemRepositoryId, final long id, final String name,
			final String description, final String context, final double calories, final double fatGrams,
			final double carbGrams, final double proteinGrams, final double servingSize, final String servingUnit) {
		this.foodItemRepositoryId = foodItemRepositoryId;
		this.id = id;
		this.name = name;
		this.description = description;
		this.context = context;
		this.calories = calories;
		this.fatGrams = fatGrams;
		this.carbGrams = carbGrams;
		this.proteinGrams = proteinGrams;
		this.servingSize = servingSize;
		this.servingUnit = servingUnit;
	}

	public final long getFoodItemRepositoryId() {
		return foodItemRepositoryId;
	}

	public final long getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getContext() {
		return context;
	}

	public final String getDescription() {
		return description;
	}

	public final double getCalories() {
		return calories;
	}

	public final double getFatGrams() {
		return fatGrams;
	}

	public final double getCarbGrams() {
		return carbGrams;
	}

	public final double getProteinGrams() {
		return proteinGrams;
	}

	public final double getServingSize() {
		return servingSize;
	}

	public final String getServingUnit() {
		return servingUnit;
	}
}

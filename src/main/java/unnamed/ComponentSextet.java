/*
 * Immutable group of six edit modes: an origin, four current values and a target.
 */
package unnamed;

record ComponentSextet(EditMode origin, EditMode current0, EditMode current1, EditMode current2, EditMode current3, EditMode target) {
}

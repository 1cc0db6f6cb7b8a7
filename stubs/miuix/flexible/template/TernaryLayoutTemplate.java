// Stand-in for miuix.flexible.template.TernaryLayoutTemplate.
package miuix.flexible.template;

public class TernaryLayoutTemplate {
}

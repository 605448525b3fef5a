/*
 * Stateless predicates over records, projects and categories. The kind selects one static check
 * from FragmentListRecords, FragmentProjects, FragmentReports or ChartView, and nothing beyond the
 * kind is stored.
 */
package app.listeners;

import java.util.function.Predicate;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentListRecords;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.graphics.ChartView;
import mic.app.gastosdecompras.models.ModelCategory;

public final class RecordFilter implements Predicate {

    public final int kind;

    public RecordFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object item) {
        // Kinds 0 and 2 give the same income test, and kinds 1 and 3 the same expense test, on
        // EntityMovement. Kind 4 takes EntityProject, kind 5 and unlisted kinds take
        // EntityCategory, and kinds 6 and 7 take ModelCategory.
        switch(kind){
            case 0:
                return FragmentListRecords.isIncomeRecord((EntityMovement) item);
            case 1:
                return FragmentListRecords.isExpenseRecord((EntityMovement) item);
            case 2:
                return FragmentListRecords.isIncomeRecord((EntityMovement) item);
            case 3:
                return FragmentListRecords.isExpenseRecord((EntityMovement) item);
            case 4:
                return FragmentProjects.isNotDeleted((EntityProject) item);
            case 5:
                return FragmentReports.isActiveCategory((EntityCategory) item);
            case 6:
                return FragmentReports.isIncomeCategory((ModelCategory) item);
            case 7:
                return FragmentReports.isExpenseCategory((ModelCategory) item);
        };
        // Reached for any kind outside 0 to 7, for example 8 or -1.
        return ChartView.isNotDeleted((EntityCategory) item);
    }
}

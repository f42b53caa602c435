/*
 * Loads a map of numbered units (population, county, neighbours and shared border lengths) from
 * three tab-separated files and splits the units into a fixed number of contiguous districts.
 * runSimulation works by repeated bisection: it splits a district in two with growRegion, or with
 * growTwoRegions after 1000 failed tries, and re-queues each half until every district stands for
 * one seat. Candidate splits are scored by the border length between the halves, plus any
 * population error over 100. The finished plan is scored by total cut length, and writeResults
 * keeps a bounded set of the best-scoring plans as folders named after their scores. main repeats
 * this without end on a single instance, calling loadData before each runSimulation.
 */
package rendaLio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * One instance is reused for every pass of main; loadData clears and refills its per-unit lists
 * before each simulation, so the fields always describe the most recently loaded folder.
 */
public class test_MakeSplit_backup6 {

    /**
     * Population per unit id; loadData puts a null at index 0 so that the first unit is id 1 and
     * ids index the list directly.
     */
    private ArrayList<Integer> populations = new ArrayList<Integer>();
    /**
     * County code per unit id, with the same 1-based indexing and null at index 0.
     */
    private ArrayList<Integer> counties = new ArrayList<Integer>();
    /**
     * Text of the IDs column per unit id, same indexing.
     */
    private ArrayList<String> districtIds = new ArrayList<String>();
    /**
     * Each county code once, in the order first met in loadData; county_counties holds the number
     * of units in each county.
     */
    private ArrayList<Integer> uniqueCounties = new ArrayList<Integer>();
    private HashMap<Integer, Integer> county_counties = new HashMap<Integer, Integer>();
    private ArrayList<Integer> adjacent_districts = new ArrayList<Integer>();
    private HashMap<Integer, Integer> adjacent_counties_counts_scratch = new HashMap<Integer, Integer>();
    /**
     * Unit ids belonging to each county code, filled by loadData.
     */
    private HashMap<Integer, ArrayList<Integer>> countyMembers = new HashMap<Integer, ArrayList<Integer>>();
    /**
     * Key is "a_b", where a is the unit's line position (1-based) and b is the neighbour id; value
     * is the shared border length. pairLengthSum and cutLength unbox these values, so every
     * adjacency pair they visit needs an entry.
     */
    private HashMap<String, Double> borderLengths = new HashMap<String, Double>();
    /**
     * Neighbour id list per unit id, with null at index 0 like the other per-unit lists.
     */
    private ArrayList<ArrayList<Integer>> adjacency = new ArrayList<ArrayList<Integer>>();
    /**
     * Bounding box values per unit from the minlat, maxlat, minlon and maxlon columns.
     */
    private ArrayList<Double> minLats = new ArrayList<Double>();
    private ArrayList<Double> maxLats = new ArrayList<Double>();
    private ArrayList<Double> minLons = new ArrayList<Double>();
    private ArrayList<Double> maxLons = new ArrayList<Double>();
    /**
     * Folder holding the input files; main sets it before loadData runs.
     */
    private File simFolder;
    /**
     * Tab, used both to split input lines and to separate printed values.
     */
    private char separator = '\t';
    /**
     * Number of result folders writeResults fills before it starts replacing the worst one; read
     * by main from column 3 of s.txt.
     */
    private int minFileCount;

    public static void main(String[] args) {

        test_MakeSplit_backup6 splitAggregate = new test_MakeSplit_backup6();

        java.util.Random rand = new java.util.Random();


        // The second base folder replaces the first whenever it exists.
        File dropbox = new File("/home/researcher/Dropbox/");
        File dropbox2 = new File("C:/Research/Dropbox/");
        if (dropbox2.exists()) {
            dropbox = dropbox2;
        }

        // Every entry of this folder is treated as a state folder, and one is drawn at random on
        // each pass.
        File[] stateFolders = new File(dropbox + "/FairVote4/").listFiles();
        int l = 0;
        // Runs forever; l counts passes in a row that did no work, so once it exceeds 9 the next
        // pass that finds an s.txt runs a simulation even if the output folder is full.
        while (true) {
            splitAggregate.simFolder = new File(dropbox + "/FairVote4/" + stateFolders[rand.nextInt(stateFolders.length)].getName());
            File f = new File(splitAggregate.simFolder, "s.txt");

            if (f.exists()) {

                ArrayList<String> lines = readLines(f);
                // Draws from 2 to size-1, so the first two lines are never used; s.txt needs at
                // least three lines or nextInt gets a bound of zero or less and throws.
                int lineNum = 2 + rand.nextInt(lines.size() - 2);
                // The returned text is not kept.
                splitAggregate.columnValue(lines.get(lineNum), 0);
                // Input is then read from this fixed subfolder, whatever folder was drawn; the
                // draw only decides which s.txt line supplies minFileCount.
                splitAggregate.simFolder = new File(dropbox + "/FairVote4/AL");
                splitAggregate.minFileCount = Integer.parseInt(splitAggregate.columnValue(lines.get(lineNum), 3));
                // Output goes to "sim105" under the input folder, the same 105 as the seat count
                // passed to runSimulation below; mkdir leaves an existing folder as it is.
                File writeToThisSimulationFolder = new File(splitAggregate.simFolder, "sim" + 105);
                writeToThisSimulationFolder.mkdir();
                // Each entry here is one stored plan, named after its score.
                File[] files = writeToThisSimulationFolder.listFiles();

                // Works when the folder holds fewer plans than minFileCount, or after ten skipped
                // passes; in the second case writeResults can still replace the worst stored plan.
                if (files.length < splitAggregate.minFileCount || l > 9) {  // if this criteria is met

                    // load the data for this state
                    splitAggregate.loadData(splitAggregate.simFolder);
                    // Run the simulation and put the output in the simulation folder.
                    splitAggregate.runSimulation(105, writeToThisSimulationFolder);
                    // A completed run resets the skip counter.
                    l = 0;

                } else {
                    l++;
                }
            }
        }


    }

    /**
     * Splits every unit into nseats districts. It bisects district round into halves of floor(n/2)
     * and the remaining seats, keeps the first half under number round and gives the second half
     * the next free number, and moves round on only when the district at round stands for one
     * seat. Ends by printing the population spread and passing the assignment to writeResults.
     */
    private void runSimulation(int nseats, File writeToThisSimulationFolder) {

        System.out.println("Starting PART 1...");


        long t1 = (new Date()).getTime();


        HashMap<Integer, Integer> district_assignment = new HashMap<Integer, Integer>();
        ArrayList<Integer> unassigned = new ArrayList<Integer>();


        // Starts at 1 because index 0 holds loadData's null placeholder; unassigned gets every
        // unit id in ascending order.
        int statepop = 0;
        for (int i = 1; i < populations.size(); i++) {            
            statepop += populations.get(i);
            unassigned.add(i);
        }

        System.out.println("STATEWIDE pop: " + statepop);

        double IdealDistrictPop = new Double(statepop) / new Double(nseats);
        System.out.println("IdealDistrictPop: " + IdealDistrictPop);

        // Copy of all ids in ascending order; writeResults walks it, so line k of ass.txt belongs
        // to unit k.
        ArrayList<Integer> undonodes = (ArrayList<Integer>) unassigned.clone();
        // District number to its units; district 1 starts as the whole map, and each split
        // rewrites one key and adds one.
        HashMap<Integer, ArrayList<Integer>> dclll = new HashMap<Integer, ArrayList<Integer>>();
        dclll.put(1, unassigned);
        // Only filled by the final tally after the loop.
        int[] districtPops = new int[nseats + 1];
        districtPops[1] = statepop;
        for (int i = 2; i <= nseats; i++) {
            districtPops[i] = 0;
        }

        // desired_size.get(d) is how many seats district d must still be split into; index 0 is
        // unused so that list positions match district numbers.
        ArrayList<Integer> desired_size = new ArrayList<Integer>();
        desired_size.add(0); // dummy index
        desired_size.add(nseats);

        // Every unit starts in district 1; each split overwrites the entries of the units it
        // moves.
        for (int i = 1; i < populations.size(); i++) {
            district_assignment.put(i, 1);
        }

        // Stored again as a separate copy, so the list under key 1 is not the same object as
        // unassigned.
        dclll.put(1, (ArrayList<Integer>) unassigned.clone());
        int round = 1;
        // Trace for nseats=3: sizes [0,3]; round 1 splits into 1 and 2 giving [0,1,2]; round 1 is
        // now final, so round 2 splits into 1 and 1 giving [0,1,1,1]; rounds 2 and 3 are final and
        // the loop ends at round 4.
        while (round <= nseats) {
            System.out.println("round: " + round);

            if (desired_size.get(round) > 1) {
                // floor of half, e.g. 105 seats give nd1=52 and nd2=53.
                int nd1 = new Double(Math.floor(new Double(desired_size.get(round)) / new Double(2))).intValue();
                int nd2 = desired_size.get(round) - nd1;
                // Targets are each half's share of this district's population, e.g. 52/105 and
                // 53/105 of 1,050,000 give 520,000 and 530,000.
                double target1 = (new Double(nd1) / new Double(desired_size.get(round))) * sumPopulation((ArrayList<Integer>) dclll.get(round).clone(), populations);
                double target2 = (new Double(nd2) / new Double(desired_size.get(round))) * sumPopulation((ArrayList<Integer>) dclll.get(round).clone(), populations);

                // count is all tries and countApproved the tries that gave a split; the large
                // starting values make sure the first split found becomes the best.
                int count = 0;
                int strategy = 1;
                int countApproved = 0;
                double bestchosendicscore = new Double(9999999);
                ArrayList<Object> bestchosendic = null;
                double bestpopdev = new Double(999999);


                while (true) {

                    count++;

                    // Switches to growing two regions only if the first 1000 tries all gave null;
                    // strategy is never set back to 1 during this split, and if any split was
                    // found by try 1000 it stays 1.
                    if (count == 1001 && bestchosendic == null) {
                        System.out.println(" 1000 unsuccessful tries...STAGE 2:");
                        strategy = 2;
                    }


                    if (strategy == 1) {
                        // growRegion removes units from its argument, so it gets a copy; null
                        // means the leftover units were not connected.
                        ArrayList<Object> chosendic = growRegion(target1, (ArrayList<Integer>) dclll.get(round).clone());
                        if (chosendic != null) {
                            countApproved++;
                            ArrayList<Integer> d1z = (ArrayList<Integer>) chosendic.get(0);
                            ArrayList<Integer> d2z = (ArrayList<Integer>) chosendic.get(1);


                            int population1 = (Integer) chosendic.get(2);
                            // Total border length between the two halves; a shorter shared border
                            // counts as more compact.
                            double compactness = pairLengthSum(d1z, d2z, adjacency);
                            double popdev = Math.abs(population1 - target1);
                            double chosendicscore = compactness;

                            // Example: compactness 80 with popdev 250 scores 330, while popdev 60
                            // leaves the score at 80.
                            if (popdev > new Double(100)) {// If deviation is over 100, factor it into score.
                                chosendicscore = chosendicscore + popdev;
                            }

                            // save the best splits so far
                            boolean stuff = false; // tells us if we saved a new best or not.
                            // Lower score wins; on an exact tie the smaller population error wins.
                            // The clone copies the outer list only.
                            if (chosendicscore < bestchosendicscore || (chosendicscore == bestchosendicscore && popdev < bestpopdev)) {
                                bestchosendic = (ArrayList<Object>) chosendic.clone();
                                bestchosendicscore = chosendicscore;
                                bestpopdev = popdev;
                                stuff = true;
                            }

                            if (strategy == 1) {
                                System.out.println(" OUTCOME: stage: " + strategy + " tries: " + count + " pop: " + population1 + " target: " + target1 + " popdev: " + popdev + " compactness: " + compactness + " score: " + chosendicscore);
                            }
                            if (strategy == 2 && stuff == true) {
                                System.out.println(" OUTCOME: stage: " + strategy + " tries: " + count + " pop: " + population1 + " target: " + target1 + " popdev: " + popdev + " compactness: " + compactness + " score: " + chosendicscore);
                            }


                            // Criterion for stopping, based on the strategy being used.
                            if ((countApproved > 5 && strategy == 1) || (bestchosendicscore < new Double(100) && strategy == 2) || count > 10000) {

                                ArrayList<Integer> chosen_d1 = (ArrayList<Integer>) bestchosendic.get(0);
                                ArrayList<Integer> chosen_d2 = (ArrayList<Integer>) bestchosendic.get(1);
                                int bestPopulation = (Integer) bestchosendic.get(2);


                                // reassign nodes in unassigned_old to future d1 or future d2.

                                for (int m = 0; m < dclll.get(round).size(); m++) {

                                    int county = dclll.get(round).get(m);
                                    int to_district = desired_size.size(); // if statement assumes future d2 is always at end of dcll.
                                    if (chosen_d1.contains(county)) {
                                        to_district = round;
                                    }
                                    district_assignment.put(county, to_district);
                                }
                                // Populations are summed again from the stored lists rather than
                                // taken from the saved total.
                                int actualpop = sumPopulation(chosen_d1, populations);
                                int pop_other = sumPopulation(chosen_d2, populations);

                                System.out.println("part1prop target: " + new Double(nd1) / new Double(desired_size.get(round)) + separator + " Actual target: " + new Double(actualpop) / new Double(actualpop + pop_other) + separator + "Deviation: " + (actualpop - target1));
                                System.out.println("FINAL CHOSEN SPLIT: pop: " + bestPopulation + " target: " + target1 + " Deviation: " + (actualpop - target1) + " Compactness: " + pairLengthSum(chosen_d1, chosen_d2, adjacency));


                                // Add two new districts to dcll
                                dclll.put(round, (ArrayList<Integer>) chosen_d1.clone());
                                // desired_size.size() is the next free district number; putting
                                // the list here before the add keeps the dclll key and the
                                // desired_size index equal.
                                dclll.put(desired_size.size(), (ArrayList<Integer>) chosen_d2.clone());

                                // Adjust the desired size metadata.
                                desired_size.set(round, nd1);
                                desired_size.add(nd2);
                                // round is not advanced, so the next pass splits the first half
                                // again if nd1 is above 1.
                                break;
                            }
                        }
                    } else { // Strategy 2: grow two districts at once
                        // Grows both halves at once toward target1 and target2; growTwoRegions
                        // returns a split on every call, never null.
                        ArrayList<Object> chosendic = growTwoRegions(target1, target2, (ArrayList<Integer>) dclll.get(round).clone());
                        if (chosendic != null) {
                            countApproved++;


                            ArrayList<Integer> d1z = (ArrayList<Integer>) chosendic.get(0);
                            ArrayList<Integer> d2z = (ArrayList<Integer>) chosendic.get(1);


                            int population1 = (Integer) chosendic.get(2);
                            double compactness = pairLengthSum(d1z, d2z, adjacency);
                            // Only the first half's error is scored; the second half holds the
                            // rest of the district.
                            double popdev = Math.abs(population1 - target1);
                            double chosendicscore = compactness;

                            if (popdev > new Double(100)) {// If deviation is over 100, factor it into score.
                                chosendicscore = chosendicscore + popdev;
                            }


                            // save the best splits so far
                            boolean stuff = false; // tells us if we saved a new best or not.
                            if (chosendicscore < bestchosendicscore || (chosendicscore == bestchosendicscore && popdev < bestpopdev)) {
                                bestchosendic = (ArrayList<Object>) chosendic.clone();
                                bestchosendicscore = chosendicscore;
                                bestpopdev = popdev;
                                stuff = true;
                            }


                            // In this stage only a new best is printed, which keeps the log short
                            // over up to 10000 tries.
                            if (strategy == 2 && stuff == true) {
                                System.out.println(" OUTCOME: stage: " + strategy + " tries: " + count + " pop: " + population1 + " target: " + target1 + " popdev: " + popdev + " compactness: " + compactness + " score: " + chosendicscore);
                            }


                            // Criterion for stopping, based on the strategy being used.
                            if ((countApproved > 5 && strategy == 1) || (bestchosendicscore < new Double(100) && strategy == 2) || count > 10000) {


                                ArrayList<Integer> chosen_d1 = (ArrayList<Integer>) bestchosendic.get(0);
                                ArrayList<Integer> chosen_d2 = (ArrayList<Integer>) bestchosendic.get(1);
                                int bestPopulation = (Integer) bestchosendic.get(2);


                                // reassign nodes in unassigned_old to future d1 or future d2.

                                for (int m = 0; m < dclll.get(round).size(); m++) {

                                    int county = dclll.get(round).get(m);
                                    int to_district = desired_size.size(); // if statement assumes future d2 is always at end of dcll.
                                    if (chosen_d1.contains(county)) {
                                        to_district = round;
                                    }
                                    district_assignment.put(county, to_district);
                                }
                                int actualpop = sumPopulation(chosen_d1, populations);
                                int pop_other = sumPopulation(chosen_d2, populations);

                                System.out.println("part1prop target: " + new Double(nd1) / new Double(desired_size.get(round)) + separator + " Actual target: " + new Double(actualpop) / new Double(actualpop + pop_other) + separator + "Deviation: " + (actualpop - target1));
                                System.out.println("FINAL CHOSEN SPLIT: pop: " + bestPopulation + " target: " + target1 + " Deviation: " + (actualpop - target1) + " Compactness: " + pairLengthSum(chosen_d1, chosen_d2, adjacency));


                                // Add two new districts to dcll
                                dclll.put(round, (ArrayList<Integer>) chosen_d1.clone());
                                dclll.put(desired_size.size(), (ArrayList<Integer>) chosen_d2.clone());

                                // Adjust the desired size metadata.
                                desired_size.set(round, nd1);
                                desired_size.add(nd2);
                                break;
                            }
                        }
                    }
                }



            } else {
                // This district needs no further split:
                round += 1;
            }

            System.out.println(desired_size);

        }

        System.out.println("Preliminary Population Calculations");

        // Final tally over districts 1..nseats, tracking the smallest and largest populations.
        double[] popdev = new double[nseats + 1];
        int low = 999999999;
        int high = 0;
        for (int d = 1; d <= nseats; d++) {

            districtPops[d] = sumPopulation(dclll.get(d), populations);
            if (districtPops[d] < low) {
                low = districtPops[d];
            }
            if (districtPops[d] > high) {
                high = districtPops[d];
            }
            // Signed error: positive when the district is above the ideal.
            popdev[d] = (new Double(districtPops[d])) - IdealDistrictPop;

            // The third value is percent of ideal, e.g. 101,000 against an ideal of 100,000 prints
            // 101.0; 100*districtPops is worked out in int before the division.
            System.out.println(Integer.toString(d) + separator + Integer.toString(districtPops[d]) + separator + Double.toString(100 * districtPops[d] / IdealDistrictPop) + separator + Double.toString(popdev[d]));
        }

        // The greater distance from the ideal of the smallest or largest district.
        double maxdev = Math.max(Math.abs(high - IdealDistrictPop), Math.abs(low - IdealDistrictPop));
        System.out.println("low: " + low + separator + "high: " + high + separator + "maxdev: " + maxdev);


        writeResults(undonodes, district_assignment, writeToThisSimulationFolder);


    }

    /**
     * Splits the given units into two regions by growing both from random seeds at once; the
     * argument is emptied as units are taken, so callers pass a copy. Returns the two unit lists
     * and the first region's population.
     */
    private ArrayList<Object> growTwoRegions(double target1, double target2, ArrayList<Integer> unassigned) {


        ArrayList<Integer> unassigned_old = (ArrayList<Integer>) unassigned.clone();


        Random rand = new Random();


        ArrayList<Integer> d1new = new ArrayList<Integer>();
        ArrayList<Integer> d2new = new ArrayList<Integer>();
        int pop1 = 0;
        int pop2 = 0;

        // pick a starting unit
       int newnewnodeidx = rand.nextInt(unassigned.size());
            int newnewnode = unassigned.get(newnewnodeidx);
        
        d1new.add(newnewnode);
        pop1 += populations.get(newnewnode);
        unassigned.remove(new Integer(newnewnode));


        // Score is the fraction of its target a region has reached; the lower one grows next.
        double d1score = new Double(pop1) / new Double(target1);


        // The frontier may hold the unit that later becomes d2's seed; such entries are dropped
        // when they reach the head.
        ArrayList<Integer> neighbors_d1 = new ArrayList<Integer>();
        ArrayList<Integer> neighbors = adjacency.get(newnewnode);
        for (int idx = 0; idx < neighbors.size(); idx++) {
            int neighbor = neighbors.get(idx);
            if (unassigned.contains(neighbor)) {
                neighbors_d1.add(neighbor);
            }
        }

        // dist2

       newnewnodeidx = rand.nextInt(unassigned.size());
            newnewnode = unassigned.get(newnewnodeidx);


        d2new.add(newnewnode);
        pop2 += populations.get(newnewnode);
        unassigned.remove(new Integer(newnewnode));


        double d2score = new Double(pop2) / new Double(target2);

        ArrayList<Integer> neighbors_d2 = new ArrayList<Integer>();
        neighbors = adjacency.get(newnewnode);
        for (int idx = 0; idx < neighbors.size(); idx++) {
            int neighbor = neighbors.get(idx);
            if (unassigned.contains(neighbor)) {
                neighbors_d2.add(neighbor);
            }
        }

        // Each pass either takes one unit or drops one stale frontier entry, so the loop makes
        // progress until every unit belongs to one of the regions.
        while (unassigned.size() > 0) {


            int whichd = 1;

            // Example: 30,000 of 50,000 (0.6) against 20,000 of 50,000 (0.4) grows region 2; an
            // empty frontier forces the other region, and an empty d2 frontier wins over both.
            if (d1score > d2score || neighbors_d1.size() == 0) {
                whichd = 2;
            }

            if (neighbors_d2.size() == 0) {
                whichd = 1;
            }


            if (whichd == 1) {
                // Frontier is read from the head, so growth goes outward ring by ring; a unit just
                // taken stays in the list and is dropped when it comes to the head, as it is no
                // longer unassigned.
                int i = neighbors_d1.get(0);

                if (d2new.contains(i) || !unassigned.contains(i)) {
                    neighbors_d1.remove(new Integer(i));
                } else {

                    unassigned.remove(new Integer(i));

                    d1new.add(i);
                    pop1 += populations.get(i);
                    d1score = new Double(pop1) / new Double(target1);

                    ArrayList<Integer> mine = adjacency.get(i);
                    for (int idx = 0; idx < mine.size(); idx++) {
                        int neighbor = mine.get(idx);
                        // Units already in d2 are not queued; duplicates can be queued and are
                        // dropped at the head.
                        if (unassigned.contains(neighbor) && !d2new.contains(neighbor)) {
                            neighbors_d1.add(neighbor);
                        }
                    }
                }
            } else {

                int i = neighbors_d2.get(0);

                if (d1new.contains(i) || !unassigned.contains(i)) {
                    neighbors_d2.remove(new Integer(i));
                } else {

                    unassigned.remove(new Integer(i));

                    d2new.add(i);
                    pop2 += populations.get(i);
                    d2score = new Double(pop2) / new Double(target2);

                    ArrayList<Integer> mine = adjacency.get(i);
                    for (int idx = 0; idx < mine.size(); idx++) {
                        int neighbor = mine.get(idx);
                        if (unassigned.contains(neighbor) && !d1new.contains(neighbor)) {
                            neighbors_d2.add(neighbor);
                        }
                    }
                }
            }

        }



        // The second region's population is not returned; callers score only pop1.
        ArrayList<Object> info = new ArrayList<Object>();
        info.add((ArrayList<Integer>) d1new.clone());
        info.add((ArrayList<Integer>) d2new.clone());
        info.add(pop1);
        return info;
    }

    // Only district 1 is grown; everything else stays in the unassigned set.
    private ArrayList<Object> growRegion(double target1, ArrayList<Integer> unassigned) {

        // Grows one region from a random seed until it reaches target1, rejects the try if the
        // rest is not connected, then moves units across the border in the last county entered to
        // get closer to the target. Returns [region, rest, population], or null. This snapshot of
        // the incoming units is used for the checks and for freecounty below.
        ArrayList<Integer> unassigned_old = (ArrayList<Integer>) unassigned.clone();



        Random rand = new Random();

        ArrayList<Integer> d1new = new ArrayList<Integer>();
        ArrayList<Integer> d1neighbors = new ArrayList<Integer>();
        ArrayList<Integer> currentCountiesD1 = new ArrayList<Integer>();

        d1neighbors.clear();
        currentCountiesD1.clear();
        int currid1 = 0;

        int pop1 = 0;

        // The argument is changed in place, so callers pass a copy.
        int newnewnodeidx = rand.nextInt(unassigned.size());
        int newnewnode = unassigned.get(newnewnodeidx);


        d1new.add(newnewnode);
        pop1 += populations.get(newnewnode);
        unassigned.remove(new Integer(newnewnode));
        // The seed's county is recorded, but currid1 is not set for it; currid1 only changes when
        // growth enters a new county.
        currentCountiesD1.add(counties.get(newnewnode));


        d1neighbors.clear();


        // Starting frontier: the seed's neighbours still in the region.
        ArrayList<Integer> neighbors = adjacency.get(newnewnode);
        for (int idx = 0; idx < neighbors.size(); idx++) {
            int i = neighbors.get(idx);
            if (unassigned.contains(i)) {
                d1neighbors.add(i);
            }
        }

        // LOOP 1: BUILDING THE FIRST CIRCLE FROM THE CENTER
        currid1 = 0;
        // Stops as soon as the target is reached, so pop1 usually ends above target1 by part of
        // the last unit's population.
        while (pop1 < target1) {


            // prefer a neighbor in a county the district already touches
            int find_next;

            Boolean founddd = false;
            find_next = 0;


            // Picks the first frontier unit, in frontier order, whose county the region already
            // covers, to keep counties whole; the scan works on a clone and leaves the frontier
            // unchanged.
            ArrayList<Integer> d1neighborsclone = (ArrayList<Integer>) d1neighbors.clone();
            while (d1neighborsclone.size() > 0) {
                int ii = (Integer) d1neighborsclone.get(0);
                if (currentCountiesD1.contains(counties.get(ii))) {
                    find_next = ii;
                    founddd = true;
                    break;
                } else {
                    d1neighborsclone.remove(0);
                }
            }
            if (founddd == false) {
                // Random frontier unit when no frontier unit shares a county; an empty frontier
                // here makes nextInt throw IllegalArgumentException.
                find_next = d1neighbors.get(rand.nextInt(d1neighbors.size())); // non-cluster, choose more random neighbors.
            }


            // These three checks only print; growth goes on regardless.
            if (d1new.contains(find_next)) {
                System.out.println("WARNING: pct: " + find_next + " d1: " + d1new.toString());
            }
            d1new.add(find_next);
            pop1 += populations.get(find_next);
            unassigned.remove(new Integer(find_next));

            d1neighbors.remove(new Integer(find_next)); // remove old frontier node from frontier


            if ((d1new.contains(find_next)) && (unassigned.contains(find_next))) {
                System.out.println("DOUBLE PROBLEM: pct: " + find_next + " d1: " + d1new.toString() + " unassigned: " + unassigned.toString());
            }

            if (!unassigned_old.contains(find_next)) {
                System.out.println("FOREIGNER: " + find_next + " unassigned_orig: " + unassigned_old.toString());
            }


            // currid1 ends as the county entered most recently, which the adjustment below works
            // in.
            int county = counties.get(find_next);
            if (currentCountiesD1.contains(county) == false) { // district's set of counties.
                currentCountiesD1.add(county);
                currid1 = county;
            }

            neighbors = adjacency.get(find_next); // create new neighborhood



            // update district neighbors (d1neighbors)
            for (int idx = 0; idx < neighbors.size(); idx++) {
                int i = neighbors.get(idx);
                // Only units still unassigned and not yet queued are added, so this frontier has
                // no duplicates.
                if (unassigned.contains(i) && d1neighbors.contains(i) == false) { // only contains nodes that haven't been pulled out yet.
                    d1neighbors.add(i);
                }
            }

        }


        // The rest must be one connected piece; null tells runSimulation to count the try as
        // failed and draw a new seed.
        if (isConnected(unassigned, adjacency) == false) {
            return null;
        }


        // precincts of the last county newly added to d1
        ArrayList<Integer> freecounty = new ArrayList<Integer>();
        // All units of the region in county currid1, on either side of the border; if growth never
        // left the seed's county, currid1 is still 0 and only units with county code 0 are
        // collected.
        for (int idx7 = 0; idx7 < unassigned_old.size(); idx7++) {
            int i = unassigned_old.get(idx7);
            if (counties.get(i) == currid1) {
                freecounty.add(i);
            }
        }



        // Every incoming unit must sit on exactly one side; if not, the whole process exits.
        if (d1new.size() + unassigned.size() != unassigned_old.size()) {
            System.out.println("VERY BAD - d1.size(): " + d1new.size() + " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): " + unassigned_old.size());
            System.exit(0);
        }


        ArrayList<Object> info = new ArrayList<Object>();
        info.add((ArrayList<Integer>) d1new.clone());
        info.add((ArrayList<Integer>) unassigned.clone()); // unassigned contains new later district
        info.add(pop1);


        // Keep the best split found so far as the result.
        int j = 1;
        // j counts adjustment passes; bestpopdev starts as the error of the grown region.
        double d1dev = Math.abs(target1 - pop1);
        double bestpopdev = d1dev;

        // Example: target 520,000 and pop1 520,080 give an error of 80, so the grown region is
        // returned as it is.
        if (d1dev < 100) { // splits too close to the target result in info immediately.
            return info;
        }


        // Move free precincts across the border to get closer to the target.
        while ((freecounty.size() > 0) && j < 200) {
            // Too big: try to hand one border unit of the region to the rest.
            if (pop1 > target1) {

                ArrayList<Integer> freecountyclone = (ArrayList<Integer>) freecounty.clone();
								
                while (true) {

                    if (freecountyclone.size() != 0) {
                        int pct_idx = rand.nextInt(freecountyclone.size());
                        int pct = freecountyclone.get(pct_idx);
                        freecountyclone.remove(new Integer(pct));

                        boolean land = false;


                        // Only region units in freecounty that touch the rest qualify; the rest
                        // gains a unit that touches it and so stays connected, and only the region
                        // needs checking.
                        if (d1new.contains(pct)) {

                            ArrayList<Integer> theirneighbors = adjacency.get(pct);
                            for (int idx = 0; idx < theirneighbors.size(); idx++) {
                                int i = theirneighbors.get(idx);
                                if (unassigned.contains(i)) {
                                    land = true;
                                    break;
                                }
                            }
                            if (land == true) { // so if you found at least one guy to land on...
                                ArrayList<Integer> d1withoutSC = (ArrayList<Integer>) d1new.clone();
                                d1withoutSC.remove(new Integer(pct)); // take it out to check for connectivity

                                if (isConnected(d1withoutSC, adjacency) == true) {
                                    unassigned.add(pct);
                                    pop1 -= populations.get(pct);

                                    d1new.remove(new Integer(pct));
                                }
                                // Stops after the first candidate that touches the rest, whether
                                // or not it was moved; the pass still counts toward j.
                                break;
                            }
                        }



                    } else {
                        // Returns the best snapshot, not the current state.
                        return info; // no free nodes left to move around.
                    }
                }




            } else {

                // Too small or exact: try to take one unit of the rest into the region.
                ArrayList<Integer> freecountyclone = (ArrayList<Integer>) freecounty.clone();
                while (true) {
                    if (freecountyclone.size() != 0) {

                        int pct_idx = rand.nextInt(freecountyclone.size());
                        int pct = freecountyclone.get(pct_idx);
                        freecountyclone.remove(new Integer(pct));

                        boolean land = false;
                        if (unassigned.contains(pct)) {
                            ArrayList<Integer> theirneighbors = adjacency.get(pct);
                            for (int idx = 0; idx < theirneighbors.size(); idx++) {
                                int i = theirneighbors.get(idx);
                                if (d1new.contains(i)) {
                                    land = true;
                                    break;
                                }
                            }
                            if (land == true) {
                                ArrayList<Integer> unassignedwithoutSC = (ArrayList<Integer>) unassigned.clone();
                                unassignedwithoutSC.remove(new Integer(pct));

                                // The region gains a unit that touches it and stays connected, so
                                // only the rest is checked.
                                if (isConnected(unassignedwithoutSC, adjacency) == true) {
                                    d1new.add(pct);
                                    pop1 += populations.get(pct);
                                    unassigned.remove(new Integer(pct));
                                }
                                break;
                            }
                        }
                    } else {
                        return info; // no free nodes left to move around.

                    }
                }


            }



            d1dev = Math.abs(target1 - pop1);

            j++;
            // The snapshot is replaced only on a strict improvement, so info always holds the best
            // split seen, not the latest.
            if (d1dev < bestpopdev) {
                // save best record
                bestpopdev = d1dev;
                info.clear();
                info.add((ArrayList<Integer>) d1new.clone());
                info.add((ArrayList<Integer>) unassigned.clone());
                info.add(pop1);



                if (d1new.size() + unassigned.size() != unassigned_old.size()) {
                    System.out.println("PROBLEM - d1.size(): " + d1new.size() + " unassigned.size(): " + unassigned.size() + " unassigned_orig.size(): " + unassigned_old.size());
                    System.exit(0);
                }
            }

        }




        return info;
    }

    /**
     * Sums the border length of each pair with one unit in d1 and the other in d2z, read through
     * the key "d1unit_neighbour", so each shared border counts once. Example: if unit 4 in d1
     * touches units 9 and 12 in d2z with lengths 1.5 and 2.0, it adds 3.5.
     */
    private double pairLengthSum(ArrayList<Integer> d1, ArrayList<Integer> d2z, ArrayList<ArrayList<Integer>> adjacency) {
        Double len = new Double(0);
        for (int i = 0; i < d1.size(); i++) {
            int pct = d1.get(i);

            ArrayList<Integer> list = adjacency.get(pct);
            for (int j = 0; j < list.size(); j++) {
                int neighbor = list.get(j);
                if (d2z.contains(neighbor)) {
                    String pair = pct + "_" + list.get(j);
                    len += this.borderLengths.get(pair);
                }
            }
        }
        return len;
    }

    /**
     * Scores the plan and stores it as a folder named after the score, unless a plan with the same
     * score is already there. When the folder is full it stores the plan only if some stored plan
     * scores worse, and then removes the worst one.
     */
    private void writeResults(ArrayList<Integer> undonodes, HashMap<Integer, Integer> finaldcll, File writeToThisSimulationFolder) {

        System.out.println("OUTPUT simfolder: " + writeToThisSimulationFolder);


        // Total cut length of the finished plan; lower is better.
        double score = cutLength(undonodes, finaldcll);

        File[] files = writeToThisSimulationFolder.listFiles();
        String temp = "";
        // Only delete an old result if its score is higher than the new score
        double old = score;
        // Every entry's name must parse as a number, the digits of its score divided by 10000
        // (see below), or parseDouble throws.
        for (int i = 0; i < files.length; i++) {

            String filename = files[i].getName();
            // temp ends as the name of the stored plan with the highest score above the new one,
            // since old climbs with each higher score found.
            Double oldscore = Double.parseDouble((filename.contains(".") ? "" : "0.") + filename) * 10000;
            if (oldscore > old) {
                temp = filename;
                old = oldscore;

            }

            // A stored plan with an equal score is taken as the same plan, and nothing is written.
            if (Double.parseDouble((filename.contains(".") ? "" : "0.") + filename) == score / 10000) {
                return;
            }
        }


        // Writes if some stored plan scores worse or the folder is not yet full.
        if (temp.length() > 0 || files.length < this.minFileCount) {
            // The folder name is the digits after "0." of score/10000, e.g. a score of 1234.5
            // gives 0.12345 and the name "12345"; from 10000 up it is kept whole, e.g. "1.23456".
            double modscore = score / new Double(10000);
            // Double.toString switches to exponent form below 0.001, e.g. a score of 5 gives
            // "5.0E-4"; that name still has a dot and parses back to 5.
            String save = Double.toString(modscore);
            String finalsimfolder = save.startsWith("0.") ? save.substring(2, save.length()) : save;


            File fp = new File(writeToThisSimulationFolder, finalsimfolder);
            fp.mkdir();

            System.out.println("finalsimfolder: " + fp);

            // resetFile leaves an empty file, so the lines appended below are the whole content.
            File ass = new File(fp, "ass.txt");
            resetFile(ass);

            // An empty file whose name is the raw score, e.g. "1234.5".
            File sc = new File(fp, Double.toString(score));
            resetFile(sc);


            // One district number per line, in ascending unit id order.
            for (int i = 0; i < undonodes.size(); i++) {
                int nodeid = undonodes.get(i);

                int district = finaldcll.get(nodeid);
                String line = Integer.toString(district);
                appendLinetoFile(line, ass);
            }
        }

        // Deletes only if the folder was already full, so the count stays at minFileCount; e.g.
        // with minFileCount 5 and 3 plans nothing is removed, and with 5 plans one worse the new
        // plan replaces it.
        if (temp.length() > 0 && files.length >= this.minFileCount) {

            deleteRecursively(new File(writeToThisSimulationFolder, temp));
        }
    }

    /**
     * Removes a file, or a folder with all it holds.
     */
    private void deleteRecursively(File file) {


        // Deletes the contents inside too.


        File[] files = file.listFiles();
        if (files != null) { // null for plain files
            for (File f : files) {
                deleteRecursively(f);
            }
        }
        // Children go first because File.delete does not remove a folder that still has entries;
        // the returned flag is not checked.
        file.delete();

    }

    /**
     * Sums the border length of every adjacency pair whose units lie in different districts, going
     * through every unit. A border listed by both of its units counts twice, e.g. length 3.5
     * between units 1 and 2 adds 3.5 for "1_2" and 3.5 for "2_1".
     */
    private double cutLength(ArrayList<Integer> undonodes, HashMap<Integer, Integer> finaldcll) {
        Double len = new Double(0);
        for (int idx = 0; idx < undonodes.size(); idx++) {
            int pct = undonodes.get(idx);
            int mydistrict = finaldcll.get(pct);

            ArrayList<Integer> list = adjacency.get(pct);
            for (int j = 0; j < list.size(); j++) {
                int neighbor = list.get(j);


                int theirdistrict = finaldcll.get(neighbor);

                if (mydistrict != theirdistrict) {
                    String pair = pct + "_" + list.get(j);
                    len += borderLengths.get(pair);
                }
            }
        }
        return len;
    }

    /**
     * Ids index populations directly; an empty list gives 0.
     */
    private static int sumPopulation(ArrayList<Integer> tp_ids, ArrayList<Integer> populations) {
        int pop = 0;
        for (int j = 0; j < tp_ids.size(); j++) {
            pop += populations.get(tp_ids.get(j));
        }
        return pop;
    }

    /**
     * Tells whether the units of d2 form one piece under adjacency, searching from d2's first
     * element through neighbours that are also in d2.
     */
    private static boolean isConnected(ArrayList<Integer> d2, ArrayList<ArrayList<Integer>> adjacency) {
        boolean connected = true;

        // An empty set counts as connected, so growRegion accepts a split that leaves no units in
        // the rest.
        if (d2.size() <= 0) {
            return true;
        }


        ArrayList<Integer> connectedlist = new ArrayList<Integer>();
        int first = d2.get(0);
        connectedlist.add(first);
        ArrayList<Integer> adjlist = adjacency.get(first);


        // The list is used as a stack, taking the last element each time, so the search runs depth
        // first.
        ArrayList<Integer> city_in_bfs_queue = new ArrayList<Integer>();

        for (int i = 0; i < adjlist.size(); i++) {
            int iid = adjlist.get(i);

            if (d2.contains(iid)) {
                city_in_bfs_queue.add(iid);
            }
        }


        while (city_in_bfs_queue.size() > 0) {

            int r = city_in_bfs_queue.get(city_in_bfs_queue.size() - 1);
            city_in_bfs_queue.remove(city_in_bfs_queue.size() - 1);

            if (connectedlist.contains(r) == false) {
                connectedlist.add(r);
            }

            adjlist = adjacency.get(r);
            for (int i = 0; i < adjlist.size(); i++) {
                int iid = adjlist.get(i);

                // Units already queued or reached are skipped, so each unit is expanded at most
                // once.
                if (city_in_bfs_queue.contains(iid) == true || connectedlist.contains(iid) == true) {
                    continue;
                }

                if (d2.contains(iid) == true) {
                    city_in_bfs_queue.add(iid);
                }
            }


        }
        // Compares counts, so a d2 holding the same id twice is reported as not connected.
        if (connectedlist.size() != d2.size()) {
            connected = false;
        }


        return connected;
    }

    /**
     * Reads the three input files of simFolder in parallel, line by line, and rebuilds the
     * per-unit lists and county tallies. Each header name looked up below must be present, or
     * unboxing the null from columnNames throws NullPointerException.
     */
    private void loadData(File simFolder) {
        System.out.println("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: " + simFolder.toString());


        File touch = new File(simFolder, "touches_java.txt");
        File lengthFile = new File(simFolder, "lengths_java.txt");
        File votes = new File(simFolder, "votes_java.txt");


        // Clears and puts a null first so that the unit on line i (0-based) lands at index i+1;
        // borderLengths is not cleared here, and new entries overwrite equal keys.
        this.populations.clear();
        this.counties.clear();
        this.adjacency.clear();
        this.minLats.clear();
        this.minLons.clear();
        this.maxLats.clear();
        this.maxLons.clear();
        this.districtIds.clear();
        this.populations.add(null);
        this.counties.add(null);
        this.adjacency.add(null);
        this.minLats.add(null);
        this.minLons.add(null);
        this.maxLats.add(null);
        this.maxLons.add(null);
        this.districtIds.add(null);

        // read and parse the vote file, fill our fields with data.
        ArrayList<String> votelines = readLines(votes);
        ArrayList<String> tlines = readLines(touch);
        ArrayList<String> llines = readLines(lengthFile);

        System.out.println("tlines: " + tlines.size());
        // The votes file has a header line, so its data lines are offset by one from the other two
        // files.
        HashMap<String, Integer> columnNames = parseHeaderIndex(votelines.get(0));

        ArrayList<Integer> countyids2 = new ArrayList<Integer>();
        // The touches file decides how many units there are; the lengths and votes files need at
        // least as many data lines.
        for (int i = 0; i < tlines.size(); i++) {

            String line = tlines.get(i);
            String line2 = llines.get(i);

            String line3 = votelines.get(i + 1);



            {
                int index = 0;
                // first entry is id.
                int id = Integer.parseInt(columnValue(line, index));

                countyids2.add(id);
                // Everything after the id column, as a tab-separated list of neighbour ids.
                String neighborstr = columnRange(line, index + 1, 999);
                ArrayList<Integer> neighbors = parseIntList(neighborstr);
                this.adjacency.add(neighbors);

                // parse the adjacency information
                for (int j = 0; j < neighbors.size(); j++) {
                    // Column j+1 of the lengths line holds the length for the j-th neighbour;
                    // column 0 is skipped, keeping lengths in step with the touches line.
                    int i2 = j + 1;

                    int neighborID = neighbors.get(j);

                    // The key uses the line position i+1 rather than the parsed id, so lookups by
                    // id match only when ids follow line order.
                    String borderLengthString = (i + 1) + "_" + neighborID;


                    double length = Double.parseDouble(columnValue(line2, i2));

                    this.borderLengths.put(borderLengthString, length);
                }
            }




            {
                // The value is not kept, but the header lookup still needs the column to exist.
                int col = columnNames.get("rownumber");

                String rookveclengths = columnValue(line3, col);
            }
            {
                int col = columnNames.get("TotPop");
                String rookveclengths = columnValue(line3, col);
                String rookveclengths2 = rookveclengths;
                // "NA" populations count as 0; any other text must parse as an int.
                if (rookveclengths.equals("NA")) {
                    rookveclengths2 = "0";
                }

                this.populations.add(Integer.parseInt(rookveclengths2));
            }
            {
                int col = columnNames.get("cty");
                String rookveclengths = columnValue(line3, col);
                this.counties.add(Integer.parseInt(rookveclengths));
            }
            {
                int col = columnNames.get("IDs");
                String rookveclengths = columnValue(line3, col);
                this.districtIds.add(rookveclengths);
            }
            {
                int col = columnNames.get("minlat");
                String rookveclengths = columnValue(line3, col);
                this.minLats.add(Double.parseDouble(rookveclengths));
            }
            {
                int col = columnNames.get("maxlat");
                String rookveclengths = columnValue(line3, col);
                this.maxLats.add(Double.parseDouble(rookveclengths));
            }
            {
                int col = columnNames.get("minlon");
                String rookveclengths = columnValue(line3, col);
                this.minLons.add(Double.parseDouble(rookveclengths));
            }
            {
                int col = columnNames.get("maxlon");
                String rookveclengths = columnValue(line3, col);
                this.maxLons.add(Double.parseDouble(rookveclengths));
            }


        }

        System.out.println("==============FINISHED FILE READING ==============");

        this.uniqueCounties.clear();
        this.county_counties.clear();
        this.adjacent_districts.clear();
        this.adjacent_counties_counts_scratch.clear();
        this.countyMembers.clear();


        // Builds per-county unit counts and member lists from the parsed ids.
        for (int i = 0; i < countyids2.size(); i++) {
            int pct = countyids2.get(i);      // IMPORTANT TO NOTE THAT THIS ID STARTS WITH INDEX 1
            int county = this.counties.get(pct);

            if (this.uniqueCounties.contains(county) == false) {

                this.uniqueCounties.add(county);
                this.county_counties.put(county, 0);
            }

            this.county_counties.put(county, this.county_counties.get(county) + 1);



            if (this.countyMembers.containsKey(county) == false) {
                this.countyMembers.put(county, new ArrayList<Integer>());
            }
            ArrayList<Integer> list = this.countyMembers.get(county);
            list.add(pct);
            this.countyMembers.put(county, list);
        }

    }

    /**
     * Returns every line of the file; an IOException is swallowed and the lines read so far are
     * returned, so a missing file gives an empty list.
     */
    private static ArrayList<String> readLines(File file) {
        ArrayList<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }

        } catch (IOException e) {
        }
        return lines;

    }

    /**
     * Splits tab-separated integers, e.g. "4\t7\t9" gives [4, 7, 9] and an empty string an empty
     * list. A tab at the start of what remains is not split on, so the remainder, tab included,
     * goes to parseInt, which throws NumberFormatException.
     */
    private ArrayList<Integer> parseIntList(String neighborstr) {
        ArrayList<Integer> list = new ArrayList<Integer>();

        String str = neighborstr;
        int comma = 0;


        while (str.length() > 0) {
            String substr = "";
            comma = str.indexOf(separator); // grab each part; tabbed-delimited.
            if (comma > 0) {
                substr = str.substring(0, comma);
                str = str.substring(comma + 1);
            } else {
                substr = str;
                str = "";
            }
            int number = Integer.parseInt(substr);
            list.add(number);
        }
        return list;
    }

    /**
     * Returns the text of the zero-based tab-separated column, with double quotes dropped, or ""
     * if the line has fewer columns. Example: "5\t\"12\"\t7" with column 1 gives "12".
     */
    private String columnValue(String line, int column) {

        String result = "";
        int column_count = 0;

        for (int i = 0; i < line.length(); i++) {

            if (line.charAt(i) == separator) {
                column_count++;
            } else if (column_count == column && line.charAt(i) != '"') {
                result = result + line.charAt(i);
            }
        }

        return result;
    }

    /**
     * Maps each tab-separated header name to its zero-based position; a repeated name keeps its
     * last position, and quotes are not stripped, so names must match exactly.
     */
    private HashMap<String, Integer> parseHeaderIndex(String line) {

        HashMap<String, Integer> result = new HashMap<String, Integer>();
        String rest = line;
        int i = 0;
        while (rest.length() > 0) {
            String substr = "";
            int comma = rest.indexOf(separator); // grab each part; tabbed-delimited.
            if (comma >= 0) {
                substr = rest.substring(0, comma);
                rest = rest.substring(comma + 1);
                result.put(substr, i);
            } else {
                substr = rest;
                rest = "";
                result.put(substr, i);
            }
            i++;
        }
        return result;
    }

    /**
     * Returns everything after the first tab up to column 999, with quotes dropped and tabs kept
     * between columns. Example: "3\t4\t7\t9" gives "4\t7\t9".
     */
    private String columnRange(String line, int fromColumn, int toColumn) {

        String result = "";
        int column_count = 0;

        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == separator) {
                column_count++;
                if (column_count > 999) {
                    return result;
                }
                if (column_count > 1) {
                    result += separator;
                }

            } else if (column_count > 0 && column_count <= 999 && line.charAt(i) != '"') {
                result += line.charAt(i);
            }
        }

        return result;
    }

    /**
     * Leaves f as an existing empty file: createNewFile makes it if missing, and opening a
     * FileWriter without append cuts it to zero length. The list written is always empty.
     */
    private static void resetFile(File f) {
        try {
            f.createNewFile();
        } catch (IOException e1) {
        }


        ArrayList<String> lines = new ArrayList<String>();
        PrintWriter pw;
        try {
            pw = new PrintWriter(new FileWriter(f));
            for (int i = 0; i < lines.size(); i++) {
                pw.println(lines.get(i));
            }
            pw.close();
        } catch (IOException e1) {
            System.out.println("An I/O exception has occurred");
            System.out.println("couldn't createnewfile: " + f);

        }
    }

    /**
     * Opens the file in append mode for each call and closes it after one line, so lines add up
     * across calls; on an IOException a message is printed and the line is not written.
     */
    private void appendLinetoFile(String message, File file) {
        BufferedWriter writer = null;


        try {
            writer = new BufferedWriter(new FileWriter(file, true));
            writer.write(message);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            System.out.println("An I/O exception has occurred");


            System.out.println("couldn't write to: " + file);

        }
    }
}

/*
 * Builds six contiguous, population-balanced districts from a graph of units read from
 * tab-separated files, and saves each plan whose worst deviation is at most 800. main loops
 * forever: loadData fills the shared per-unit lists (population, county, neighbours, border
 * lengths), then runPartition bisects the state piece by piece. Each bisection samples findSplit,
 * which grows a region county by county and calls formDistrict to cut the last county.
 * isContiguous checks both halves and sumBorderLength scores the cut. All per-unit lists reserve
 * index 0, so unit numbers start at 1, and loadData must run before runPartition.
 */
package Simulations;

import java.awt.Toolkit;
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

public class VA_baseB1_6_v1{
	//data
	private ArrayList populations;
	/**
	 * County code per unit, indexed like populations; loadData sets the same code for every unit,
	 * so findSplit sees each piece as a single county.
	 */
	private ArrayList counties;
	private ArrayList geoids;
	private ArrayList countyIds;
	/**
	 * Maps a county code to how many units loadData found in it; unitsByCounty maps the same code
	 * to those unit numbers.
	 */
	private HashMap countyCounts;
	private ArrayList countyRows;
	private HashMap countyIndex;
	private HashMap unitsByCounty;
	/**
	 * Shared border length keyed as i_j for unit i and its neighbour j, stored in the direction
	 * the touches file lists it; sumBorderLength looks up only that direction.
	 */
	private HashMap borderLengths;
	/**
	 * Neighbour list per unit; index 0 is a null placeholder so list positions equal unit numbers,
	 * as in populations and the other per-unit lists.
	 */
	private ArrayList adjacency;
	private ArrayList minLats;
	private ArrayList maxLats;
	private ArrayList minLons;
	private ArrayList maxLons;
	private File baseDir;
	private ArrayList outputSlots;
	/**
	 * Field separator for every input parser and for console output; the constructor sets it to
	 * tab.
	 */
	private char sep;
	
	public static void main(String args[]){
		VA_baseB1_6_v1 sim = new VA_baseB1_6_v1();
		// Uses the second folder when it exists, otherwise the first; all input and output lives
		// under its VA/baseB1 subfolder.
		File dropbox = new File("/home/simuser/Dropbox/");
		File altdropbox = new File("C:/Research/Dropbox/");
		if (altdropbox.exists()){
			dropbox = altdropbox;
		}	
		//loop forever
		while (0==0){
			long startpop_sample = new Date().getTime();
			sim.baseDir = new File(dropbox,"VA/baseB1");
			File myFolder = new File(sim.baseDir,"sim6");
			myFolder.mkdir();
			System.out.println(sim.baseDir);
			// loadData clears and refills the per-unit lists, so repeated passes do not stack
			// data.
			sim.loadData(sim.baseDir); //load the data from the given directory
			int npls = 6;
			sim.runPartition(npls,myFolder);
		}
	}

	public VA_baseB1_6_v1(){
		populations =  new ArrayList();
		counties =  new ArrayList();
		geoids = new ArrayList();
		countyIds =  new ArrayList();
		countyCounts = new HashMap();
		countyRows =  new ArrayList();
		countyIndex = new HashMap();
		unitsByCounty = new HashMap();
		borderLengths = new HashMap();
		adjacency =  new ArrayList();
		minLats =  new ArrayList();
		maxLats =  new ArrayList();
		minLons =  new ArrayList();
		maxLons =  new ArrayList();
		outputSlots = new ArrayList();
		sep = '\t';
	}
	
	//grow two districts from two seeds in base and return the first one, adjusted toward the ideal population
	private ArrayList formDistrict(ArrayList base,double ideal){
		//initialize the randomizer
		Random rand = new Random();

		//time limit
		long timeLmt = 60; //seconds
		long startTime = new Date().getTime();

		int initPop = sumPopulation(base,populations);
		double fill2;
		// fill2 = (initPop - ideal) / ideal is the pop2/pop1 ratio the growth aims for. Example:
		// initPop 1000 and ideal 400 give ideal/initPop 0.4 and fill2 0.6/0.4 = 1.5, so d1 grows
		// whenever 1.5 times pop1 is below pop2.
		fill2 = ((new Double(1)-(ideal/initPop))/(ideal/initPop));
		
		if (new Double(new Date().getTime()-startTime)/new Double(1000) > new Double(timeLmt)){
			System.out.println(new StringBuilder("ABORTED PART I DISTRICT FORMATION AFTER WAITING: ").append(timeLmt).toString());	
			return null;
		}
		// remaining tracks units not yet given to d1 or d2; base itself is left untouched.
		ArrayList remaining = (ArrayList)base.clone();
		ArrayList d1 = new ArrayList();
		ArrayList d2 = new ArrayList();
		ArrayList fr1 = new ArrayList();
		ArrayList fr2 = new ArrayList();
		// d1 starts from a random unit; fr1 is its frontier of neighbours still unassigned.
		int seed1 = (Integer)remaining.get(rand.nextInt(remaining.size()));
		d1.add(seed1);
		int pop1 = (Integer)populations.get(seed1);
		remaining.remove(new Integer(seed1));
		ArrayList nb = (ArrayList)adjacency.get(seed1);
		for (int n=0;n<nb.size();n++){
			int cand = (Integer)nb.get(n);
			if (remaining.contains(cand)) fr1.add(cand);
		}
		//second seed is the last unit reached from the first one
		int seed2 = findLastReachable(seed1,(ArrayList)base.clone());
		// A one-unit base leaves nothing for d2; returning here also keeps the -1 that
		// findLastReachable gives for such a base from being used as an index.
		if (!(remaining.size()>0)){
			return null;
		}
		remaining.get(rand.nextInt(remaining.size()));
		d2.add(seed2);
		int pop2 = (Integer)populations.get(seed2);
		remaining.remove(new Integer(seed2));
		nb = (ArrayList)adjacency.get(seed2);
		for (int n=0;n<nb.size();n++){
			int cand = (Integer)nb.get(n);
			if (remaining.contains(cand)) fr2.add(cand);
		}
		
		//grow whichever side is behind its share of the population
		while (true){
			if (new Double(new Date().getTime()-startTime)/new Double(1000) > new Double(timeLmt)){
				System.out.println(new StringBuilder("ABORTED EARLY AFTER WAITING: ").append(timeLmt).toString());	
				return null;
			}
			// Frontiers are FIFO lists that may hold duplicates and units already taken by the
			// other side; such stale heads are dropped before a unit is taken. If the side due to
			// grow has no frontier left, growth stops.
			if (new Double(pop1)*fill2<new Double(pop2)){
				if (!(fr1.size()>0)){
					break;
				}
				int cand = (Integer)fr1.get(0);
				while (!remaining.contains(cand)){
					fr1.remove(0);
					if (!(fr1.size()>0)) break;
					cand = (Integer)fr1.get(0);
				}
				if (!(fr1.size()>0)){
					break;
				}
				d1.add(cand);
				pop1 = pop1 + (Integer)populations.get((int)cand);
				remaining.remove(new Integer(cand));
				nb = (ArrayList)adjacency.get((int)cand);
				for (int n=0;n<nb.size();n++){
					int ncand = (Integer)nb.get(n);
					if (remaining.contains(ncand)) {
						fr1.add(ncand);
					}
				}
			}
			else{
				if (!(fr2.size()>0)){
					break;
				}
				int cand = (Integer)fr2.get(0);
				while (!remaining.contains(cand)){
					fr2.remove(0);
					if (!(fr2.size()>0)) break;
					cand = (Integer)fr2.get(0);
				}
				if (!(fr2.size()>0)){
					break;
				}
				d2.add(cand);
				pop2 = pop2 + (Integer)populations.get((int)cand);
				remaining.remove(new Integer(cand));
				nb = (ArrayList)adjacency.get((int)cand);
				for (int n=0;n<nb.size();n++){
					int ncand = (Integer)nb.get(n);
					if (remaining.contains(ncand)) {
						fr2.add(ncand);
					}
				}
			}
			// Once every unit is placed, d1 is returned as grown, without the population
			// adjustment below.
			if (!(remaining.size()>0)){
				return d1;
			}
		}

		//if there are any more remaining, assign them all to one side
		if (!(remaining.size()>0)){
			return d1;
		}
		// Leftovers are units the lagging side could not reach; all go to d1 when it still has a
		// frontier, otherwise to d2.
		boolean side1 = true;
		if (!(fr1.size()>0)) {
			side1=false;
		}
		while (remaining.size()>0){
			// Removing while the index advances skips every other element, so the outer loop
			// repeats until remaining is empty.
			for (int x=0;x<remaining.size();x++){
				int rc = (Integer)remaining.get(x);
				int rpop = (Integer)populations.get(rc);
				if (side1){d1.add(rc); pop1 = pop1 + rpop;}
				else{d2.add(rc); pop2 = pop2 + rpop;}
				remaining.remove(new Integer(rc));
			}
		}
		// d1 below target: take a random d2 unit that touches both sides and grow a patch from it
		// through d2 units, breadth-first, until d1 plus the patch reaches ideal. The first unit
		// moves before the check, so a returned d1 here holds at least ideal.
		if (new Double(pop1)<ideal){
			//move border units from d2 into d1
			ArrayList potentials = (ArrayList)d2.clone();
			int d = 0;
			int tries = 0;
			// Candidates are drawn from d2 at random, each at most once.
			while(potentials.size()!=0){
				d = (Integer)potentials.get(rand.nextInt(potentials.size()));
				potentials.remove(new Integer(d));
				int xisd1 = 0;
				int xisd2 = 0;
				nb = (ArrayList)adjacency.get(d);
				for (int t=0;t<nb.size();t++){
					int nd = (Integer)nb.get(t);
					if (d2.contains(nd)) xisd2++;
					if (d1.contains(nd)) xisd1++;
				}	
				
				if (xisd1>0 && xisd2>0){
					// Only candidates touching both sides count; the tenth such candidate ends the
					// attempt with null, so at most nine patches are tried.
					tries++;
					if (tries<10){
						ArrayList suggested1 = (ArrayList)d1.clone();
						ArrayList suggested2 = (ArrayList)d2.clone();
						ArrayList adding = new ArrayList();
						adding.add(d);
						suggested1.add(d);
						suggested2.remove(new Integer(d));
						int addedpops = (Integer)populations.get((int)d);
						
						int adm = 0;
						while (true){
							if (new Double(pop1+addedpops)>=ideal) break;
							int ad = (Integer)adding.get(adm);
							adm++;
							nb = (ArrayList)adjacency.get(ad);
							
							for (int m=0; m<nb.size();m++){
								int addme = (Integer)nb.get(m);
								if (!adding.contains(addme)){
									if (d2.contains(addme)){
										adding.add(addme);
										suggested1.add(addme);
										suggested2.remove(new Integer(addme));
										addedpops = addedpops + (Integer)populations.get((int)addme);
									}
								}
							}		
						}
						//keep the move only if what is left of d2 stays contiguous
						if (isContiguous(suggested2,adjacency)){
							// Only the donor side is tested for contiguity here; findSplit tests
							// both finished parts.
							ArrayList s1 = (ArrayList)suggested1.clone();
							ArrayList s2 = (ArrayList)suggested2.clone();
							for (int x=0;x<adding.size();x++){
								int xa = (Integer)adding.get(x);
								populations.get(xa);
							}
							return s1;
						}
					}
					else{
						return null;
					}
				}
			}
	     	// No border candidate produced a patch that left d2 contiguous.
	     	return null;
		}
		else{
			//move border units from d1 into d2
			double recIdeal = new Double(initPop)-ideal;
			ArrayList potentials = (ArrayList)d1.clone();
			int d = 0;
			int tries = 0;
			while(potentials.size()!=0){
				int q = rand.nextInt(potentials.size());
				d = (Integer)potentials.get(q);
				
				potentials.remove(new Integer(d));
				
				int xisd1 = 0;
				int xisd2 = 0;
				nb = (ArrayList)adjacency.get(d);
				for (int t=0;t<nb.size();t++){
					int nd = (Integer)nb.get(t);
					if (d1.contains(nd)) xisd1++;
					if (d2.contains(nd)) xisd2++;
				}	
				
				if (xisd2>0 && xisd1>0){
					tries++;
					if (tries<10){
						ArrayList suggested1 = (ArrayList)d1.clone();
						ArrayList suggested2 = (ArrayList)d2.clone();
						
						ArrayList adding = new ArrayList();
						adding.add(d);
						suggested2.add(d);
						
						suggested1.remove(new Integer(d));
						int addedpops = (Integer)populations.get((int)d);
						int adm = 0;
						while (true){
							if (new Double(pop2+addedpops)>=recIdeal) break;
							int ad = (Integer)adding.get(adm);
							adm++;
							nb = (ArrayList)adjacency.get(ad);
							for (int m=0; m<nb.size();m++){
								int addme = (Integer)nb.get(m);
								if (!adding.contains(addme)){
									if (d1.contains(addme)){
										adding.add(addme);
										suggested2.add(addme);
										suggested1.remove(new Integer(addme));
										addedpops = addedpops + (Integer)populations.get((int)addme);
									}
								}
							}		
						}
						//keep the move only if what is left of d1 stays contiguous
						if (isContiguous(suggested1,adjacency)){				
							ArrayList s1 = (ArrayList)suggested1.clone();				
							ArrayList s2 = (ArrayList)suggested2.clone();
							for (int x=0;x<adding.size();x++){
								int xa = (Integer)adding.get(x);
								populations.get(xa);
							}
							return s1;
						}
					}
					else{
						return null;
					}
				}
			}
	     	return null;
		}
	}
	
	/**
	 * Mutates maincluster, which it uses as base, so callers pass a copy. The result is a list of
	 * part one, part two, part one's population, the last county code and the split attempt count,
	 * or null on any abort.
	 */
	private ArrayList findSplit(double ideal, ArrayList maincluster){
		/*
		 * given a population size to cut off, grow from a random county
		 * and return the split: both parts, the population of the first part,
		 * the last county taken and the number of tries
		 */	
		System.out.print(" |");
		maincluster.clone();
		Random rand = new Random();
		// The start county is the county of a random unit of the piece.
		int lastcct = (Integer)counties.get((Integer)maincluster.get(rand.nextInt(maincluster.size())));
		ArrayList base = maincluster;
		ArrayList xests = new ArrayList();
		int thisPop = 0;
		ArrayList fr = new ArrayList();
		fr.clear();
		ArrayList north = new ArrayList();
		int eagle = 0;
		let_me_resample:
		while (true){
			eagle++;
			if (eagle>500){
				System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 REACHED 500 TRIES...");
				return null;
			}
			// northassigns, finalbase and thispop capture the state before this county is taken;
			// north collects just this county's units.
			north.clear();
			ArrayList northassigns = (ArrayList)xests.clone();
			ArrayList finalbase = (ArrayList)base.clone();
			int thispop = thisPop;
			//take every unit of the current county
			for (int x=base.size()-1;x>=0;x--){
				int cnd = (Integer)base.get(x);
				int cand_this_cty = (Integer)counties.get((int)cnd);
				if (cand_this_cty==lastcct) {
					if (fr.contains(cnd)){
						fr.remove(new Integer(cnd));
					}
					xests.add(cnd);
					base.remove(new Integer(cnd));
					thisPop = thisPop + (Integer)populations.get((int)cnd);
					north.add(cnd);
					ArrayList nb = (ArrayList)adjacency.get(cnd);
					for (int n=0;n<nb.size();n++){
						int ncand = (Integer)nb.get(n);
						if (base.contains(ncand)&&!fr.contains(ncand)) {
							fr.add(ncand);
						}
					}
				}
			}
			// Once this county overshoots the target it is split: earlier counties (northassigns,
			// population thispop) plus part of north form part one, and the rest of north joins
			// base as part two. formDistrict is asked for the population still missing, ideal -
			// thispop.
			if (thisPop > ideal){
				if (!isContiguous(finalbase,adjacency)){
					System.out.println(" OUTCOME: ABORTING BECAUSE PART 1 NON-CONTIGUOUS.");
					return null;
				}
				double origbestscore = 99999999;
				ArrayList destine = null;
				int splitTries = 0;
				ArrayList xxx;
				boolean additional;	
				if (!isContiguous(north,adjacency)){
					return null;
				}

				//split the last county until both parts are contiguous and close to the target
				let_me_resample_even_deeper:
					while (true){
					splitTries++;
					// Each formDistrict call is random, so up to 100 cuts of the same county are
					// tried.
					if(splitTries>100){
						System.out.println(new StringBuilder(" OUTCOME: ABORTING BECAUSE PART 2 tries REACHED 100 TRIES. lastcty: ").append(lastcct).toString());
						return null;
					}
					ArrayList c1 = (ArrayList)northassigns.clone();
					int pop1 = thispop;
					ArrayList c2 = (ArrayList)base.clone();
					if ((xxx=formDistrict(north,ideal-new Double(thispop)))!=null){
						int pop = pop1+sumPopulation(xxx,populations);
						for (int p=0;p<north.size();p++){
							int x = (Integer)north.get(p);
							if (xxx.contains(x)){
								c1.add(x);
							}
							else{
								c2.add(x);
							}
						}
						double diff = Math.abs(new Double(pop)-ideal);
						
						// A cut counts only when part one is within 600 of the target and both
						// parts are contiguous; the loop ends at the first such cut, so destine
						// holds it.
						if (diff<600){
							additional = isContiguous(c1,adjacency);
							if (additional) additional = isContiguous(c2,adjacency);
							if (additional){
								double sc = sumBorderLength(c1,c2,adjacency);
								if (sc<origbestscore){
									destine = new ArrayList();
									destine.add((ArrayList)c1.clone());
									destine.add((ArrayList)c2.clone());
									destine.add(new Integer(pop));
									destine.add(new Integer(lastcct));
									destine.add(new Integer(splitTries));
								}
								break let_me_resample_even_deeper;
							}
						}
					}
				}
				return destine;
			}
			else{
				//pick the county of a random frontier unit next
				lastcct = 0;
				int cnd=0;
					while (true){
					if (!fr.isEmpty()){
						if (fr.size()>0){
							cnd = (Integer)fr.get(rand.nextInt(fr.size()));
							if (base.contains(cnd)){
								lastcct = (Integer)counties.get(cnd);
								break;
							}
						}
						else{
							continue let_me_resample;
						}
					}
					else{
						continue let_me_resample;
					}
				}
			}
		}
	}
	
	/**
	 * Piece numbers index distD (units of the piece), plsleft (districts the piece still owes) and
	 * the values stored in myassign.
	 */
	private void runPartition(int n,File myFolder){
		System.out.println("Starting PART 1...");
		outputSlots.clear();
		outputSlots.add(null);
		HashMap myassign = new HashMap();
		ArrayList myList = new ArrayList();
		int pop = 0;
		// Unit numbers start at 1 because index 0 of populations is the placeholder.
		for (int p=1;p<populations.size();p++){
			pop += (Integer)populations.get(p);
			myList.add(p);
		}
		
		System.out.println(new StringBuilder("STATEWIDE pop: ").append(pop).toString());
		double idealPop1 = (new Double(pop)/new Double(6));
		System.out.println(new StringBuilder("IdealDistrictPop: ").append(idealPop1).toString());

		ArrayList units = (ArrayList)myList.clone();
		ArrayList plsleft = new ArrayList();
		HashMap distD = new HashMap();
		int[] distPops = new int[7];
		double[] dev = new double[7];
		int dists = 0;
		int rem = 0;
		double part1prop = 0;
		double covrg = 0;
		int round;
		for (int p=1;p<populations.size();p++){
			myassign.put(p,1);
		}
		distD.put(1,(ArrayList)myList.clone());
		distPops[1] = pop;
		for(int d=2;d<=6;d++){
			distPops[d] = 0;
		}
		// plsleft index 0 is unused so piece numbers start at 1; piece 1 starts with all units and
		// owes six districts.
		plsleft.add(0);
		plsleft.add(6);
		ArrayList xcountysuggests = new ArrayList();
		ArrayList xcountysuggestsFR = new ArrayList();
		round=1;
		//keep halving each piece until every piece holds a single district
		while (round<=6){
			System.out.println(new StringBuilder("round: ").append(round).toString());
			if (((Integer)plsleft.get(round))>1){
				dists = new Double(Math.floor(new Double(((Integer)plsleft.get(round)))/new Double("2"))).intValue();
				rem = ((Integer)plsleft.get(round)) - dists;
				ArrayList myUnits = (ArrayList)((ArrayList)distD.get(round)).clone();
				part1prop = new Double(dists)/new Double(((Integer)plsleft.get(round)));
				// Part one's target is its share of districts times the ideal, e.g. 3 times pop/6
				// when halving six.
				double part1target = new Double(dists)*idealPop1;
				int iterationCount = 0;
				int csplits = 0;
				double totaldev = 999999;
				double bestScore = new Double(9999999);
				ArrayList bestDest = null;
				double difflast = new Double(999999);
				
				let_me_resample:
				while(true){
					iterationCount++;
					// After 100 attempts without a single split the plan is dropped and nothing is
					// written.
					if (iterationCount>100 && bestDest==null){
						System.out.println(new StringBuilder("abandoned after: ").append(round).append(" 100 unsuccessful tries...").toString());
						return;
					}
					// findSplit gets a copy because it removes units from its argument.
					ArrayList dest = findSplit(part1target,(ArrayList)myUnits.clone());
					if (dest!=null){
						csplits++;//number of successful splits that occur...
						
						ArrayList b1units = (ArrayList)dest.get(0);
						ArrayList b2units = (ArrayList)dest.get(1);							
						int covr = (Integer)dest.get(2);
						covrg = new Double(covr);
						totaldev = Math.abs(covrg-part1target);
						int offpop = sumPopulation(b1units,populations);
						
						int trythr = (Integer)dest.get(4);
						double newScore = sumBorderLength(b1units,b2units,adjacency);
						// Keeps the split with the shortest cut border length; ties go to the one
						// whose part one population is closer to its target.
						if (newScore<bestScore || (newScore==bestScore && (totaldev<difflast))){
							difflast = totaldev;
							bestDest = (ArrayList)dest.clone();
							bestScore = newScore;
						}	
						System.out.println(new StringBuilder(" OUTCOME: pop: ").append(covr).append(" offpop: ").append(offpop).append(" dpcts: ").append(b1units.size()).append(" score: ").append(Double.toString(newScore)).append(" lastcty: ").append(dest.get(3)).append(" mdtries: ").append(trythr).toString());							
						// Commits once four splits have succeeded, or on any success after 1000
						// attempts.
						if (iterationCount<=1000 && csplits<=3) continue let_me_resample;//we want to sample a bit more before we break this.

						else{
							ArrayList b1units2 = (ArrayList)bestDest.get(0);
							ArrayList b2units2 = (ArrayList)bestDest.get(1);
						
							int csz1 = (Integer)bestDest.get(2);
							// Units of part one keep this piece number; the rest get the number
							// the new piece is about to receive.
							for (int p=0;p<myUnits.size();p++){
								int cand = (Integer)myUnits.get(p);
								int ad = plsleft.size();
								if (b1units2.contains(cand)) ad = round;
								myassign.put(cand,ad);
							}
							int pop1 = sumPopulation(b1units2,populations);
							int pop2 = sumPopulation(b2units2,populations);
							double actualpart1prop = new Double(pop1)/new Double(pop1+pop2);
							System.out.println(new StringBuilder("part1prop target: ").append(Double.toString(part1prop)).append(sep).append(" Actual target: ").append(Double.toString(actualpart1prop)).toString());
							
							distD.put(round,(ArrayList)b1units2.clone());
							distD.put(plsleft.size(),(ArrayList)b2units2.clone());
							plsleft.set(round,dists);
							plsleft.add(rem);
							break let_me_resample;
						
						}			
					}
				}	
			}
			else{
				round++;
			}
			System.out.println(plsleft.toString());
		}
		//print population stats per district
		int d;
		System.out.println("Preliminary Population Calculations");
		int low = 999999999;
		int high = 0;
		for (d=1;d<=6;d++){
			distPops[d] = sumPopulation((ArrayList)distD.get((int)d),populations);
			if (distPops[d]<low) low = distPops[d];
			if (distPops[d]>high) high = distPops[d];
			dev[d] = new Double(distPops[d]) - idealPop1;
			System.out.println(new StringBuilder(Integer.toString((int)d)).append(sep).append(Integer.toString((int)distPops[d])).append(sep).append(Double.toString(100*distPops[d]/idealPop1)).append(sep).append(Double.toString((double)dev[d])).toString());
		}
		// maxdev is the larger distance of the smallest or largest district from the ideal;
		// writeSimulation uses it as the output gate.
		double devfrom = Math.max(Math.abs(high-idealPop1),Math.abs(low-idealPop1));
		System.out.println(new StringBuilder("low: ").append(low).append(sep).append("high: ").append(high).append(sep).append("maxdev: ").append(devfrom).toString());	
	
		Toolkit.getDefaultToolkit().beep();	
		writeSimulation(devfrom,units,myassign,myFolder);
	}	

	/**
	 * Adds the stored length of each edge from a unit in one to a neighbour in two, using only
	 * keys in the one-to-two direction; a missing key makes the unboxing throw a
	 * NullPointerException.
	 */
	private double sumBorderLength(ArrayList one, ArrayList two, ArrayList matrix){
		
		double sum = new Double(0);
		for (int x=0;x<one.size();x++){
			int xx = (Integer)one.get(x);
			ArrayList row = (ArrayList)matrix.get(xx);
			for (int y=0;y<row.size();y++){
				int yy = (Integer)row.get(y);
				if (two.contains(yy)){
					String perimKey = Integer.toString(xx) + "_" + Integer.toString(yy);
					sum = sum + (Double)borderLengths.get(perimKey);
				}
			}	
		}
		return sum;
		
	}

	private void writeSimulation(double maxdev,ArrayList units,HashMap myassign,File myFolder){
		// Plans whose maxdev exceeds 800 are not written.
		if (maxdev>new Double(800)){
			System.out.println(new StringBuilder("NOT OUTPUTING SIMULATION BECAUSE MAXDEV: ").append(Double.toString(maxdev)).toString());
			return;
		}
		System.out.println(new StringBuilder("OUTPUT SIMFILE: ").append(myFolder).toString());
		int r = 0;
		r += (int) (Math.random() * 50000.0);
		File finalsimfolder = new File(myFolder,Integer.toString(r));
		//pick a random folder name that is not taken yet
		while (finalsimfolder.exists()){
			r = 0;
			r += (int) (Math.random() * 50000.0);
			finalsimfolder = new File(myFolder,Integer.toString(r));
		}
		finalsimfolder.mkdir();
		System.out.println(new StringBuilder("finalsimfolder: ").append(finalsimfolder).toString());
		File assfile = new File(finalsimfolder,"ass.txt");
		createEmptyFile(assfile);
		// ass.txt gets one line per unit in units order, unit 1 first, holding that unit's final
		// piece number, which after the six rounds is its district from 1 to 6.
		for (int x=0;x<units.size();x++){
			writeLine(assfile,Integer.toString((int)(Integer)myassign.get((int)(Integer)units.get(x))));
		}
		for (int x=0;x<units.size();x++){}
	}
	
	/**
	 * Opens the file in append mode on every call, so lines accumulate after createEmptyFile has
	 * emptied it; an I/O failure only prints a message.
	 */
	private static void writeLine(File output, String line){
		try {
			BufferedWriter bout = new BufferedWriter(new FileWriter(output,true));
			bout.write(line);
			bout.newLine();
			bout.close();
		} catch(IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println(new StringBuilder("couldn't write to: ").append(output).toString());
		}
	}
	
	/**
	 * Treats each entry of base as an index into pops and sums those populations.
	 */
	private static int sumPopulation(ArrayList base, ArrayList pops){
		int r  = 0;
		for (int c = 0;c<base.size();c++){
			r +=(Integer)pops.get((Integer)base.get(c));
		}
		return r;
	}
	
	
	//breadth-first walk from start inside subgraph; returns the last unit reached
	private int findLastReachable(int start,ArrayList subgraph){
		ArrayList q = new ArrayList();
		q.add(start);
		int p = 0;
		int lastReached = -1;
		// The walk stops once q holds as many units as subgraph. If some unit of subgraph is
		// unreachable from start, p runs past the end of q and get throws; a one-unit subgraph
		// never enters the loop and returns -1.
		while (q.size()<subgraph.size()){
			int x = (Integer)q.get(p++);
			int cand;
			ArrayList pairings = (ArrayList)adjacency.get(x);
			for (int z=0;z<pairings.size();z++){
				cand = (Integer)pairings.get(z);
				if (q.contains(cand)==false && subgraph.contains(cand)){
					q.add(cand);
					lastReached = cand;
				}
			}
		}
		return lastReached;
	}		

	/**
	 * Depth-first search from the first unit, using fr as a stack; the set is contiguous when the
	 * units reached equal its size. An empty set counts as contiguous, and a set listing a unit
	 * twice never matches its size.
	 */
	private static boolean isContiguous(ArrayList subgraph, ArrayList matrix){
		boolean result = true;
		ArrayList q = new ArrayList();
		if (subgraph.size()<=0) return true;
		int seed = (Integer)subgraph.get(0);
		q.add(seed);
		ArrayList nb = (ArrayList)matrix.get(seed);
		ArrayList fr = new ArrayList();
		for (int n=0;n<nb.size();n++){
			int cand = (Integer)nb.get(n);
			if (subgraph.contains(cand)){
				fr.add(cand);
			}
		}
		while (fr.size()>0){
			int cand =  (Integer)fr.get(fr.size() - 1);
			fr.remove(fr.size() - 1);
			if (!q.contains(cand)) q.add(cand);
			nb = (ArrayList)matrix.get(cand);
			for (int n=0;n<nb.size();n++){
				int ncand = (Integer)nb.get(n);
				if (!fr.contains(ncand) && !q.contains(ncand)){
					if (subgraph.contains(ncand)) fr.add(ncand);
				}
			}
		}
		if (q.size()!=subgraph.size()) result = false;
		return result;
	}

	/**
	 * Reads three tab-separated files in step: row x of touches_java.txt and lengths_java.txt and
	 * row x+1 of votes_java.txt, after its header, describe unit x+1.
	 */
	private void loadData(File myFolder){
		ArrayList headers = new ArrayList();
		System.out.println(new StringBuilder("==============RETRIEVED TOUCHFILES FROM THIS FOLDER: ").append(myFolder.toString()).toString());
		HashMap headerRefs = new HashMap();
		File touches = new File(myFolder,"touches_java.txt");
		File lengths = new File(myFolder,"lengths_java.txt");
		File votes = new File(myFolder,"votes_java.txt");
		populations.clear();
		counties.clear();
		adjacency.clear();
		minLats.clear();
		minLons.clear();
		maxLats.clear();
		maxLons.clear();
		geoids.clear();
		// Index 0 of each per-unit list is a null placeholder so list positions equal unit
		// numbers.
		populations.add(null);
		counties.add(null);
		adjacency.add(null);
		minLats.add(null);
		minLons.add(null);
		maxLats.add(null);
		maxLons.add(null);
		geoids.add(null);
		ArrayList vlines = readLines(votes);
		ArrayList tlines = readLines(touches);	
		ArrayList llines = readLines(lengths);
		System.out.println(new StringBuilder("tlines: ").append(Integer.toString((int)tlines.size())).toString());
		HashMap headersByTitle = parseHeader((String)vlines.get(0));
		ArrayList l = new ArrayList();
		int tcnt = -1;
		String line;
		String vline;
		String llin;
		for (int x=0;x<(tlines.size());x++){
			tcnt++;
			line = (String)tlines.get(tcnt);
			llin = (String)llines.get(tcnt);
			vline = (String)vlines.get(tcnt+1);
			// The first touches field is kept in l and later used as a unit number into counties;
			// the remaining fields are the neighbour list, and lengths field n+1 is the border to
			// the nth neighbour.
			l.add((int)Integer.parseInt(getField(line,0)));
			ArrayList nb = parseIntList(getFieldRange(line,1,999));
			adjacency.add(nb);
			for (int n=0;n<nb.size();n++){
				int ncand = (Integer)nb.get(n);
				String key = Integer.toString(tcnt+1) + "_" + Integer.toString(ncand);
				double leng = Double.parseDouble(getField(llin,n+1));
				borderLengths.put(key,(Double)leng);
			}
			// Each column is found by header name; a missing name makes the lookup null and
			// unboxing it throws.
			String rownum = getField(vline,(Integer)headersByTitle.get("rownumber"));
			String pop = getField(vline,(Integer)headersByTitle.get("totalpop"));
			String staticpop = pop;
			// A population of NA is read as 0.
			if (staticpop.equals("NA")) staticpop = "0";
			
			populations.add(Integer.parseInt(staticpop));
			String cty = getField(vline,(Integer)headersByTitle.get("cty"));
			//every unit is placed in the same county
			cty = "001";
			counties.add(Integer.parseInt(cty));
			String geoid = getField(vline,(Integer)headersByTitle.get("geoid"));
			geoids.add(geoid);
			double minlat = Double.parseDouble(getField(vline,(Integer)headersByTitle.get("minlat")));
			minLats.add(Double.valueOf(minlat));
			double maxlat = Double.parseDouble(getField(vline,(Integer)headersByTitle.get("maxlat")));
			maxLats.add(Double.valueOf(maxlat));
			double minlon = Double.parseDouble(getField(vline,(Integer)headersByTitle.get("minlon")));
			minLons.add(Double.valueOf(minlon));
			double maxlon = Double.parseDouble(getField(vline,(Integer)headersByTitle.get("maxlon")));
			maxLons.add(Double.valueOf(maxlon));
		}	
		System.out.println("==============FINISHED FILE READING ==============");
		//determine the number of units per county
		countyIds.clear();
		countyCounts.clear();
		countyRows.clear();
		countyIndex.clear();
		unitsByCounty.clear();
		// Tallies units per county into countyIds, countyCounts and unitsByCounty; with the single
		// county set above, all units land under code 1.
		for (int r=0;r<l.size();r++){
			int uno = (Integer)l.get(r);
			int cnt = (Integer)counties.get(uno);
			if (countyIds.contains(cnt)==false){	
				countyIds.add(cnt);
				countyCounts.put(cnt,0);
			}
			countyCounts.put(cnt,(Integer)countyCounts.get(cnt)+1);
			if (unitsByCounty.containsKey(cnt)==false){
				unitsByCounty.put(cnt,new ArrayList());
			}
			ArrayList base = (ArrayList)unitsByCounty.get(cnt);
			base.add(uno);
			unitsByCounty.put(cnt,base);
		}
	}	
	
	
	/**
	 * Returns every line in order; an I/O error, such as a missing file, ends reading and returns
	 * what was read so far, possibly nothing.
	 */
	private static ArrayList readLines(File myFile){
		ArrayList results = new ArrayList();
		try (BufferedReader bin = new BufferedReader(new FileReader(myFile))) {
			String line=null;
			while ((line = bin.readLine()) != null) {
				results.add((String)line);
			}
		} catch(IOException e) {
		}
		return results;
	}

	/**
	 * Splits on sep and parses each piece, e.g. 4, tab, 7 gives [4, 7]; an empty string gives an
	 * empty list. A separator in first position is not split on, so the whole rest goes to
	 * parseInt.
	 */
	private ArrayList parseIntList(String liz){
		int sepChar = liz.indexOf(sep);
		String value;
		ArrayList r = new ArrayList();
		while (liz.length()>0){
			sepChar = liz.indexOf(sep);
			int zz = 0;
			if (sepChar>0){
				value = liz.substring(zz,sepChar);
				liz = liz.substring(sepChar+1);
			}
			else{
				value = liz;
				liz = "";
			}
			r.add(Integer.parseInt(value));
		}
		return r;
	}

	/**
	 * Returns field number item, counting from 0 by separators, with double quotes dropped; e.g.
	 * field 1 of a, tab, quoted b, tab, c is b. A field past the end gives an empty string.
	 */
	private String getField(String input, int item){
		String result = "";
		int sepCnt = 0;
		for (int x=0;x<input.length();x++){
			if (input.charAt(x)==sep){
				sepCnt++;
			}
			else{
				if (sepCnt==item){
					if (input.charAt(x)!='"'){
						result+=Character.toString(input.charAt(x));
					}
				}
			}
		}
		return result;	
	}

	/**
	 * Maps each header name to its column, counting from 0; the last name, having no trailing sep,
	 * is stored in the else branch. A repeated name keeps its later column.
	 */
	private HashMap parseHeader(String input){
		HashMap result = new HashMap();
		int sepChar = input.indexOf(sep);
		String value;
		String myLine = input;
		int tick = 0;
		while (myLine.length()>0){
			sepChar = myLine.indexOf(sep);
			int zz = 0;
			if (sepChar>=0){
				value = myLine.substring(zz,sepChar);
				myLine = myLine.substring(sepChar+1);
				result.put(value,tick);
			}
			else{
				result.put(myLine,tick);
				value = myLine;
				myLine="";
			}
			tick+=1;
		}
		return result;
		
	}
	
	/**
	 * Drops field 0 and double quotes and rejoins the remaining fields with sep, stopping before
	 * the 1000th separator; e.g. 5, tab, 8, tab, 9 becomes 8, tab, 9.
	 */
	private String getFieldRange(String instr, int start, int finish){
		String result = "";
		int sepCnt = 0;
		for (int x=0;x<instr.length();x++){
			if (instr.charAt(x)==sep){
				sepCnt++;
				if (sepCnt>999){
					return result;
				}
				else{
					if (sepCnt>1) result+=sep;
				}
			}
			else{
				if (sepCnt>0 && sepCnt<=999){
					if (instr.charAt(x)!='"'){
						result+=Character.toString(instr.charAt(x));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Creates the file if needed, then opens it without append, which truncates it to zero length;
	 * the lines list is empty, so nothing is written.
	 */
	private static void createEmptyFile(File output){
		try {
			File f = output;
			output.createNewFile();
		} catch(IOException e) {}
		ArrayList lines = new ArrayList();
		PrintWriter pout = null;
		try {
			pout = new PrintWriter(new FileWriter(output));
			for (int x=0;x<lines.size();x++){
				pout.println((String)(lines.get(x)));
			}
			pout.close();
		} catch(IOException e) {
			System.out.println("An I/O exception has occurred");
			System.out.println(new StringBuilder("couldn't createnewfile: ").append(output).toString());
		}
	}
	
}
